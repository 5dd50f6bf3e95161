/*
 * Per-connection callbacks fired by XSocketApi; callbackSendMessage reports by msgId, not by
 * message text.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

/**
 * 内部socket的监听,只管内部消息接收和发送的回调
 */
public interface XISocketListener {

    void callbackReceiveMessage(String ip, int port, String msg);

    void callbackSendMessage(boolean isSucceed, String ip, int port, String msgId);

    void callbackSocketDisconnected(String ip, int port);


}
