/*
 * Adapts the java_websocket WebSocketClient by passing its four event methods on to an
 * XIWebSocketCallback, along with the client itself. When callback is null, events are dropped
 * without notice. The String constructors parse the address into a URI first, and main shows a
 * client that greets a local server once connected.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket客户端,事件转发给XIWebSocketCallback
 */
public class XWebSocketClient extends WebSocketClient {

    /**
     * Public and not final; the Draft constructors leave it null, so it must be assigned before
     * connect for any events to arrive.
     */
    public XIWebSocketCallback callback;

    /**
     * Throws URISyntaxException when serverUri is not a valid URI.
     */
    public XWebSocketClient(String serverUri, XIWebSocketCallback callback) throws URISyntaxException {
        this(new URI(serverUri), callback);
    }

    public XWebSocketClient(String serverUri, Map<String, String> httpHeaders,
                            XIWebSocketCallback callback) throws URISyntaxException {
        this(new URI(serverUri), httpHeaders, callback);
    }

    public XWebSocketClient(URI serverUri,  XIWebSocketCallback callback) {
        super(serverUri);
        this.callback = callback;
    }

    public XWebSocketClient(URI serverUri, Map<String, String> httpHeaders,  XIWebSocketCallback callback) {
        super(serverUri, httpHeaders);
        this.callback = callback;
    }

    public XWebSocketClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public XWebSocketClient(URI serverUri, Draft protocolDraft,
                            Map<String, String> httpHeaders) {
        super(serverUri, protocolDraft, httpHeaders);
    }

    public XWebSocketClient(URI serverUri, Draft protocolDraft,
                            Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Runs once the opening handshake has finished, so sending is possible from this callback
        // onward.
        if(callback != null){
            callback.onConnect(this,handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        if(callback != null){
            callback.onMessage(this,message);
        }

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if(callback != null){
            callback.onClose(this, code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        if(callback != null){
            callback.onError(this, ex);
        }
    }

    public static void main(String[] args) throws URISyntaxException {
        XWebSocketClient c=new XWebSocketClient("ws://localhost:8887", new XIWebSocketCallback() {
            @Override
            public void onConnect(XWebSocketClient client, ServerHandshake handshakedata) {
                // Sending happens here rather than right after connect because the connection only
                // opens once the handshake is done.
                client.send("Hello, it is me. Mario :)");
            }

            @Override
            public void onMessage( XWebSocketClient client, String message) {

            }


            @Override
            public void onClose( XWebSocketClient client, int code, String reason, boolean remote) {

            }

            @Override
            public void onError( XWebSocketClient client, Exception e) {

            }
        });
        c.connect();
    }
}
