/*
 * Demo WebSocket client that connects to the given URI and prints each lifecycle event and every
 * received text message to standard output. The library invokes these callbacks after connect()
 * inherited from WebSocketClient.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket.demo;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @描述 : 演示用的客户端, 打印收到的内容
 */
public class ExampleClient extends WebSocketClient {

    public ExampleClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        System.out.println("opened connection");
    }

    @Override
    public void onMessage(String message) {
        System.out.println("received: " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the peer started the close, so the text names which side ended the
        // connection.
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us") + " Code: " + code + " Reason: " + reason);
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
