/*
 * Handler bound to an explicit Looper that passes messages to the given Callback instead of
 * overriding handleMessage.
 */
package hyl.xsdk.sdk.framework.controller.support;

import android.os.Handler;
import android.os.Looper;

/**
 * 不依附外部类的Handler(静态顶层类, 不隐式持有Activity/Service), 消息交给构造时的 Callback 处理
 */
public class XWeakHandler extends Handler {

    public XWeakHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
