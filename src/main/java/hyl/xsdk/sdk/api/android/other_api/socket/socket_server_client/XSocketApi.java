/*
 * Wraps one connected socket. The constructor records the peer's IP and port, startReceiveMsgLoop
 * blocks while reading newline-terminated text and hands each line to the XISocketListener, and
 * sendMsg writes one line after a probe by isSocketConnect. Every result goes back through the
 * listener tagged with ip and socketPort, so callers match results by those two values.
 * xReleaseReference stops the loop and closes the socket, which ends the loop with a disconnect
 * callback; the socket field stays null from then on.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XISocketListener;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * 对单个socket连接的封装,负责接收和发送消息
 */
public class XSocketApi implements XIRelease {
    /**
     * Peer address and remote port, set by the constructor; they stay null and 0 when the socket
     * is null or the lookup throws.
     */
    public String ip;
    public int socketPort;

    private Socket socket;
    private XISocketListener listener;
    /**
     * Checked only after each readLine returns, so clearing it does not wake a blocked read;
     * closing the socket does.
     */
    private boolean isReceiveMsgRunning = true;//是否要继续监听接收消息

    public XSocketApi(Socket socket, XISocketListener listener) {
        this.socket = socket;
        this.listener = listener;
        if (socket != null) {
            try {
                socketPort = socket.getPort();
                ip = socket.getInetAddress().getHostAddress();
                L.sdk("---对方ip地址=" + ip);
                L.sdk("---对方socketPort端口=" + socketPort);
            } catch (Exception e) {
                L.sdk(e);
            }
        }
    }

    /**
     * 释放引用
     */
    @Override
    public void xReleaseReference() {
        try {
            isReceiveMsgRunning = false;
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            }
        } catch (Exception e) {
            L.sdk(e);
        } finally {
            isReceiveMsgRunning = false;
            try {
                // close runs even when a shutdown call threw, e.g. on a socket that is not connected.
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                L.sdk(e);
            }
            // With the field null, later sendMsg calls throw inside their try and report a failed
            // send to the listener.
            socket = null;
        }
    }


    /**
     * 开始接收消息的循环,阻塞直到连接结束或停止接收,结束时回调断开
     */
    public void startReceiveMsgLoop() {
        if (socket != null) {
            try {
                String msg;
                L.sdk("---startReceiveMsgLoop");
                isReceiveMsgRunning = true;
                InputStream inputStream = socket.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                // Each line arrives without its terminator; null means the peer closed its side
                // and ends the loop. A line read after the flag was cleared is dropped without a
                // callback.
                while (((msg = reader.readLine()) != null)
                        && isReceiveMsgRunning) {
                    L.sdk("---接收消息,socketPortName=" + socketPort + ",msg=" + msg);
                    if (listener != null) {
                        listener.callbackReceiveMessage(ip, socketPort, msg);
                    }
                    // Pauses 100 ms after each delivered line, which caps delivery at about ten
                    // lines per second.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                L.sdk("---接收信息loop报错:");
                L.sdk(e);
            } finally {
                L.sdk("---socket接收消息结束,断开socket");
                // Runs on normal end, on stop and on any exception, so the listener hears the loop
                // ended; with a null socket the loop never starts and nothing fires.
                if (listener != null) {
                    listener.callbackSocketDisconnected(ip, socketPort);
                }
            }
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msgId, String msg) {
        try {
            if (socket.isClosed() && socket.isOutputShutdown()) {
                if (XStringUtils.isEmpty(msg)) {
                    return;
                }
            }

            L.sdk("---发送=" + msg);

            //检查是否连接着
            if (isSocketConnect()) {
                L.sdk("---检查远程socket连接ok");
                //1.获取socket输出流
                OutputStream outputStream = socket.getOutputStream();
                // Auto-flush is on, so println pushes the line out at once, and the newline ends
                // the message for a readLine on the other side.
                PrintWriter printWriter = new PrintWriter(outputStream, true);
                //2.写入数据到流,换行才算结束
                printWriter.println(msg);
                if (listener != null) {
                    // PrintWriter keeps write errors to itself; checkError reports them.
                    listener.callbackSendMessage(!printWriter.checkError(), ip, socketPort, msgId);
                }
            } else {
                L.sdk("---检查远程socket断开");
                if (listener != null) {
                    listener.callbackSendMessage(false, ip, socketPort, msgId);
                    listener.callbackSocketDisconnected(ip, socketPort);
                }
            }
        } catch (Exception e) {
            L.sdk(e);
            if (listener != null) {
                listener.callbackSendMessage(false, ip, socketPort, msgId);
            }
        }
    }

    /**
     * 判断socket连接是否正常
     *
     * @return 连接正常返回true
     */
    public Boolean isSocketConnect() {
        // Returns true when the urgent write does not throw and false on any exception, including
        // a null socket.
        Boolean isConnect;
        try {
            //Socket没有提供检测连接是否正常的方法,只有往通道发送数据才能捕获异常
            socket.sendUrgentData(255);//只往这个socket写入255
            isConnect = true;
        } catch (Exception e) {
            isConnect = false;
            L.sdk("---isSocketConnect,Exception=" + e);
        }
        return isConnect;
    }
}
