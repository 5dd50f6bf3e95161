/*
 * Callbacks to the client side about connecting to a server, receiving its messages and sending to
 * it, each tagged with the server's IP and port.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

public interface XIClientSocketListener {
    // Socket相关
    void notifyClientAboutClientSocketConnect(boolean isSucceed, String deviceIP, int devicePort, boolean isServerSocket);//是否连接成功

    void notifyClientAboutReceiveServerSocketMessage(String deviceIP, int devicePort, String msg);//通知客户端监听接收到了服务端的消息

    void notifyClientAboutSendMessageToServerSocket(boolean isSucceed, String deviceIP, int devicePort, String sendMessage);//通知客户端监听发送了消息给服务器
}
