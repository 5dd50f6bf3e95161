/*
 * An event identified by a sender-chosen tag. obj, data1 and data2 stay at their defaults unless
 * set.
 */
package hyl.xsdk.sdk.api.android.other_api.eventbus;

/**
 * EventBus 事件: 以 tag 区分, 其余字段带数据. 由 XSDKActivity.onEventBusListener(XEvent_EventBus) 接收
 */
public class XEvent_EventBus {
    public String tag;
    public Object obj;
    public String data1;
    public int data2;

    public XEvent_EventBus(String tag) {
        this.tag = tag;
    }
}
