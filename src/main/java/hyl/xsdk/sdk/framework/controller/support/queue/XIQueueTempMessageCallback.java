/*
 * Called from the queue loop thread to handle a message, report idle, or send a heartbeat.
 */
package hyl.xsdk.sdk.framework.controller.support.queue;

public interface XIQueueTempMessageCallback<T extends XBaseQueueMessage> {
    void notifyHandleTempMessage(T msg);

    void notifyTempMessageListIdleAndMessageListHasItem();

    void notifyHandleHeartbeat();
}
