/*
 * Thin wrapper over the default EventBus. register and unregister check isRegistered first, so
 * repeated lifecycle calls avoid EventBus's exception on double registration. postEvent delivers
 * to every registered subscriber.
 */
package hyl.xsdk.sdk.api.android.other_api.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * greenrobot EventBus 的封装
 */
public class XEventBusUtils {

    /**
     * 注册订阅者(已注册则不重复注册)
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 解除注册(未注册则不处理)
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发送事件给所有已注册的订阅者
     */
    public static void postEvent(XEvent_EventBus event) {
        EventBus.getDefault().post(event);
    }
}
