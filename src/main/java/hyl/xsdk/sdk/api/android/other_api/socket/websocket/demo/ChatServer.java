/*
 * Runs a WebSocket chat server bound to the loopback address. It prints connection events and
 * relays every text message it receives to all open connections, including the sender. The library
 * calls onStart once listening begins, onOpen and onClose around each connection, and onMessage
 * for each text frame.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket.demo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * @描述 : 演示用的聊天服务器(本机地址), 把收到的每条消息转发给所有连接
 */
public class ChatServer extends WebSocketServer {

    public ChatServer(int port, Draft_6455 draft) {
        // The server binds only to the loopback interface, so only clients on the same device can
        // connect. The one-element draft list limits handshakes to the given Draft_6455.
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), Collections.<Draft>singletonList(draft));
    }

    @Override
    public void onStart() {
        System.out.println("ChatServer started on port: " + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println(conn.getRemoteSocketAddress() + " entered the room!");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println(conn.getRemoteSocketAddress() + " has left the room! code=" + code + ", reason=" + reason);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // broadcast sends to every connection the server holds at that moment, so the sender also
        // gets its own message back.
        broadcast(message);
        System.out.println(conn.getRemoteSocketAddress() + ": " + message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
