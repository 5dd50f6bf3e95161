/*
 * Runtime-retained class annotation carrying a relative interface address, so it can be read by
 * reflection.
 */
package hyl.xsdk.sdk.api.operation.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在 XRequest 子类上: 接口的相对地址
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XAnnotationOperation {
	String url();
}
