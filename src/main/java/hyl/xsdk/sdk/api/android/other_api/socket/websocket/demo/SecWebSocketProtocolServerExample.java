/*
 * Builds two RFC 6455 drafts that restrict the Sec-WebSocket-Protocol header: one accepts only
 * ocpp2.0, and the other also accepts a client that names no protocol. It then starts a chat
 * server on port 8887 with the first draft.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.websocket.demo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

/**
 * @描述 : 设置 Sec-WebSocket-Protocol 协议
 */
public class SecWebSocketProtocolServerExample {

    public static void main(String[] args) throws URISyntaxException {

        Draft_6455 draft_ocppOnly = new Draft_6455(Collections.emptyList(), Collections.singletonList(new Protocol("ocpp2.0")));//只接受 ocpp2.0 协议

        List<IProtocol> protocols = new ArrayList<>();
        protocols.add(new Protocol("ocpp2.0"));
        // The Protocol with an empty name is what lets a handshake without any subprotocol be
        // accepted alongside ocpp2.0.
        protocols.add(new Protocol(""));
        Draft_6455 draft_ocppOrOptionOptional = new Draft_6455(Collections.emptyList(), protocols);//ocpp2.0 或不带协议
        ChatServer chatServer = new ChatServer(8887, draft_ocppOnly);
        chatServer.start();
    }
}
