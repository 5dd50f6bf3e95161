/*
 * Keeps one client TCP connection to serverIP:serverPort alive and relays its events to an
 * XIClientSocketListener. create runs a loop on one pool thread: it connects with a 5000 ms
 * timeout, wraps the socket in an XSocketApi and runs startReceiveMsgLoop on that same thread.
 * When that returns it clears socketApi and, with auto-reconnect on, waits 3000 ms and tries
 * again. sendMessage queues each send on the pool and uses whatever socketApi is current then.
 * xReleaseReference stops the loop, releases the current XSocketApi and shuts the pool down, after
 * which sends are dropped.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIClientSocketListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XISocketListener;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * =====================================================================================
 * brief : ClientSocket 客户端封装, 连接一个服务端(serverIP:serverPort), 收发按行的文本消息.
 * 断开后 isAutoReconnect 时每3秒重连, 直到 xReleaseReference().
 * =====================================================================================
 */
public class XClientSocketAPI implements XIRelease, XISocketListener {

    public String serverIP;
    public int serverPort;
    private boolean isAutoReconnect;
    private XIClientSocketListener listener;

    /**
     * Volatile because the caller's thread clears it while the loop and send threads read it.
     */
    private volatile boolean isRunning = true;
    /**
     * Non-null only while a connection's receive loop runs. Readers copy it to a local so a
     * concurrent clear cannot null it between the check and the use.
     */
    private volatile XSocketApi socketApi;
    // 1个线程给连接/接收循环, 1个线程给发送
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    public XClientSocketAPI(String serverIP, int serverPort, boolean isAutoReconnect, XIClientSocketListener listener) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.isAutoReconnect = isAutoReconnect;
        this.listener = listener;
    }

    /**
     * 开始连接(后台线程), 连上后一直接收消息
     */
    public void create() {
        // Call once: each call starts another loop that holds a pool thread for its whole life,
        // leaving the second thread for sends.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    // A new Socket is made for every attempt because a socket whose connect failed
                    // is closed and cannot connect again.
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(serverIP, serverPort), 5000);
                    } catch (Exception e) {
                        L.sdk("---客户端连接失败:" + e);
                        try {
                            socket.close();
                        } catch (Exception e1) {
                            L.sdk(e1);
                        }
                        // null marks a failed attempt for the checks below.
                        socket = null;
                    }

                    // Release can happen during the 5000 ms connect. Closing here keeps a receive
                    // loop from starting after release.
                    if (socket != null && !isRunning) {// 连接期间已释放
                        try {
                            socket.close();
                        } catch (Exception e) {
                            L.sdk(e);
                        }
                        break;
                    }

                    if (socket != null) {
                        L.sdk("---客户端连接成功," + serverIP + ":" + serverPort);
                        XSocketApi api = new XSocketApi(socket, XClientSocketAPI.this);
                        // The API is published only once fully built, and cleared once
                        // startReceiveMsgLoop returns.
                        socketApi = api;
                        if (listener != null) {
                            listener.notifyClientAboutClientSocketConnect(true, serverIP, serverPort, isAutoReconnect);
                        }
                        // 阻塞直到连接结束, 结束时回调 callbackSocketDisconnected
                        api.startReceiveMsgLoop();
                        socketApi = null;
                    } else if (listener != null && isRunning) {
                        // A failed attempt is reported only while still running, so a release
                        // during connect stays silent.
                        listener.notifyClientAboutClientSocketConnect(false, serverIP, serverPort, isAutoReconnect);
                    }

                    // With auto-reconnect off, the loop makes exactly one attempt, or handles one
                    // connection, and ends.
                    if (!isAutoReconnect || !isRunning) {
                        break;
                    }
                    try {
                        // shutdownNow in xReleaseReference interrupts this sleep, and the catch
                        // ends the loop.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * 发送一行消息给服务端, 结果回调 notifyClientAboutSendMessageToServerSocket
     */
    public void sendMessage(final String msgId, final String msg) {
        // After release, the message is dropped with no callback at all.
        if (executorService.isShutdown()) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                XSocketApi api = socketApi;
                if (api != null) {
                    api.sendMsg(msgId, msg);
                } else if (listener != null) {
                    L.sdk("---客户端未连接,发送失败");
                    // Reporting the msgId lets the caller match this failure to the send it made.
                    listener.notifyClientAboutSendMessageToServerSocket(false, serverIP, serverPort, msgId);
                }
            }
        });
    }

    @Override
    public void xReleaseReference() {
        // The flag is set first, so the loop and callbackSocketDisconnected already see the
        // released state when the connection is released.
        isRunning = false;
        XSocketApi api = socketApi;
        if (api != null) {
            api.xReleaseReference();
        }
        // shutdownNow below interrupts the reconnect sleep and discards queued sends without
        // callbacks.
        socketApi = null;
        // 中断重连等待
        executorService.shutdownNow();
    }

    /**
     * org----XISocketListener----
     */
    @Override
    public void callbackReceiveMessage(String ip, int port, String msg) {
        // The ip and port arguments are ignored; the listener always gets the configured serverIP
        // and serverPort.
        if (listener != null) {
            listener.notifyClientAboutReceiveServerSocketMessage(serverIP, serverPort, msg);
        }
    }

    @Override
    public void callbackSendMessage(boolean isSucceed, String ip, int port, String msgId) {
        // As above, the result is reported against serverIP and serverPort together with the
        // caller's msgId.
        if (listener != null) {
            listener.notifyClientAboutSendMessageToServerSocket(isSucceed, serverIP, serverPort, msgId);
        }
    }

    @Override
    public void callbackSocketDisconnected(String ip, int port) {
        L.sdk("---客户端断开," + serverIP + ":" + serverPort);
        // A disconnect after release is not reported, so an intentional release does not look like
        // a dropped link.
        if (listener != null && isRunning) {
            listener.notifyClientAboutClientSocketConnect(false, serverIP, serverPort, isAutoReconnect);
        }
    }
}
