/*
 * Connects a WebSocket client to a local port and sends a message, then closes it and reconnects
 * twice: first with the blocking reconnect, then with the non-blocking one.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket.demo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * @描述 : 演示 {@link ExampleClient} 断开连接后通过 reconnect 重新建立连接
 */
public class ReconnectClientExample {

    public static void main(String[] args) throws URISyntaxException, InterruptedException {
        ExampleClient c = new ExampleClient(new URI("ws://localhost:8887"));
        c.connectBlocking();
        c.send("hi");
        Thread.sleep(10);
        c.closeBlocking();
        c.reconnectBlocking();
        c.send("it's");
        Thread.sleep(10000);//在这期间关闭服务器
        c.closeBlocking();//断开连接
        c.reconnect();//非阻塞重连
        // The sleep gives the non-blocking reconnect time to finish before send runs.
        Thread.sleep(100);
        c.send("me");
        Thread.sleep(100);
        c.closeBlocking();
    }
}
