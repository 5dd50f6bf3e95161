/*
 * Callbacks to the server side about creating its listening socket, accepting clients, and sending
 * to and receiving from them. Each carries serverPort, and the connect callback also reports
 * currentClientTotalCount.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

/**
 * 服务端的监听
 */
public interface XIServerSocketListener {
    void notifyServerAboutCreateServerSocket(boolean isSucceed, int serverPort);//通知服务端监听创建socket服务端是否成功了

    void notifyServerAboutClientSocketConnect(boolean isSucceed, int serverPort, String clientIP, int devicePort, int currentClientTotalCount);//是否链接了客户端

    void notifyServerAboutSendMessageToClientSocket(boolean isSucceed, int serverPort, String clientIP, int devicePort, String sendMessage);//通知服务端监听发送了消息给客户端

    void notifyServerAboutReceiveClientSocketMessage(int serverPort, String clientIP, int devicePort, String msg);//通知服务端监听接收到了客户端的消息
}
