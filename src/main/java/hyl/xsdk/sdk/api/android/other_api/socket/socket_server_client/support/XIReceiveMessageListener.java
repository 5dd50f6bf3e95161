/*
 * Shared receive callbacks; the server variant adds its own listening serverPort before the peer's
 * IP and port.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

/**
 * 公共接收数据的监听
 */
public interface XIReceiveMessageListener {
    void callbackClientReceiveMessage(String deviceIP, int devicePort, String msg);//回调客户端接收消息数据

    void callbackServerReceiveMessage(int serverPort, String deviceIP, int devicePort, String msg);//回调服务端接收消息数据
}
