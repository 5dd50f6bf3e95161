/*
 * Starts the demo ChatServer on an OS-chosen loopback port with a draft offering only the ocpp2.0
 * subprotocol. A client made with just a callback is refused at the handshake. One made with a
 * matching draft connects and gets its own sent text back through the callback. The callback only
 * queues incoming text, and the test waits on it with a timeout.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.Protocol;
import org.junit.After;
import org.junit.Test;

import hyl.xsdk.sdk.api.android.other_api.socket.websocket.demo.ChatServer;

/** XWebSocketClient against the demo ChatServer on loopback. */
public class XWebSocketClientTest {

    private ChatServer server;

    private URI start(Draft_6455 draft) throws Exception {
        // Port 0 lets the OS choose; the real port is read back below.
        server = new ChatServer(0, draft);
        server.start();
        // Polls every 10 ms for at most 5 seconds; if the server never binds, the URI gets a port
        // of 0 or less and connecting fails.
        long end = System.currentTimeMillis() + 5000;
        // getPort() is 0 before the server opens its socket and -1 until the socket is bound
        while (server.getPort() <= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return new URI("ws://127.0.0.1:" + server.getPort());
    }

    @After
    public void stop() throws Exception {
        // Stops the server each test started.
        server.stop();
    }

    /**
     * Only incoming text matters; connect, close and error events are ignored.
     */
    private static XIWebSocketCallback into(BlockingQueue<String> messages) {
        return new XIWebSocketCallback() {
            @Override
            public void onConnect(XWebSocketClient client, ServerHandshake handshakedata) {
            }

            @Override
            public void onMessage(XWebSocketClient client, String message) {
                messages.add(message);
            }

            @Override
            public void onClose(XWebSocketClient client, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(XWebSocketClient client, Exception e) {
            }
        };
    }

    @Test
    public void anOcppOnlyServerRefusesAClientWithoutTheProtocol() throws Exception {
        // An empty extension list and a single protocol, so the server accepts only handshakes
        // that offer ocpp2.0.
        URI uri = start(new Draft_6455(Collections.emptyList(), Collections.singletonList(new Protocol("ocpp2.0"))));

        XWebSocketClient plain = new XWebSocketClient(uri, into(new LinkedBlockingQueue<>()));
        // connectBlocking returns false when the handshake is refused.
        assertFalse(plain.connectBlocking());

        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        XWebSocketClient ocpp = new XWebSocketClient(uri,
                new Draft_6455(Collections.emptyList(), Collections.singletonList(new Protocol("ocpp2.0"))));
        // The callback is assigned through the field, since this constructor takes the draft
        // instead.
        ocpp.callback = into(messages);
        assertTrue(ocpp.connectBlocking());
        ocpp.send("ocpp");
        // poll gives null after 5 seconds, failing the comparison instead of hanging.
        assertEquals("ocpp", messages.poll(5, TimeUnit.SECONDS));
        ocpp.closeBlocking();
    }
}
