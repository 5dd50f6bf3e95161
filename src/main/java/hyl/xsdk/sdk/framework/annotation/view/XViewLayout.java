package hyl.xsdk.sdk.framework.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面的内容布局id: 可标在类上, 字段 xViewLayoutId 上, 或方法 getContentView 上(XActivity.init()按此顺序查找)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface XViewLayout {
    /**
     * 布局id, 0 为空白布局
     */
    int layout();
}
