/*
 * Receives the WebSocket client's open, message, close and error events, each passed with the
 * client that raised it, so one callback can serve several clients.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket;

import org.java_websocket.handshake.ServerHandshake;

public interface XIWebSocketCallback {
    void onConnect( XWebSocketClient client, ServerHandshake handshakedata);

    void onMessage( XWebSocketClient client, String message);


    void onClose( XWebSocketClient client, int code, String reason, boolean remote);

    void onError( XWebSocketClient client, Exception ex);

}
