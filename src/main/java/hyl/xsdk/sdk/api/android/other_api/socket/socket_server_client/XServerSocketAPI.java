/*
 * Runs one TCP server on a single port for at most three clients, with all its work on a
 * five-thread pool. The constructor builds the pool only for ports above 1024. create() then
 * submits a task that binds the socket, reports the result to the XIServerSocketListener, and
 * loops accepting clients, wrapping each in an XSocketApi that greets it and starts reading. The
 * send methods queue tasks that walk clientList. The XISocketListener callbacks from each
 * XSocketApi drop disconnected clients and forward events tagged with serverPort, and
 * xReleaseReference stops the loop, releases the clients and closes the socket.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIServerSocketListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XISocketListener;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * =====================================================================================
 * brief : ServerSocket 服务端封装
 * =====================================================================================
 */
public class XServerSocketAPI implements XIRelease, XISocketListener {

    /**
     * ----init
     */
    private boolean isServerRunning = true;
    /**
     * The accept tasks, send tasks and disconnect callback use this list from different threads.
     * Each iterator walks a snapshot, so removing entries while looping cannot throw
     * ConcurrentModificationException.
     */
    private List<XSocketApi> clientList = new CopyOnWriteArrayList<>();//存储每一个客户端直接和服务器socket交互
    /**
     * With three clients listed, the accept loop only sleeps and does not call accept until a
     * disconnect lowers the count.
     */
    private int clientCount = 3;//允许连接多少个客户端
    /**
     * 3 + 1 + 1 = 5 threads, shared by the accept loop, one setup task per client and every queued
     * send task.
     */
    private int maxPoolSize = clientCount + 1 + 1;

    /**
     * Set only inside the create task and nulled after a failed bind or on release; create reads
     * non-null as already started.
     */
    public ServerSocket serverSocket;//这个对象专门监听客户端,调用了 socket.accept()方法就会使程序堵塞,等待客户端连接,这些程序都是在子线程中运行的
    public int serverPort;//server端口
    private XIServerSocketListener listener;

    /**
     * Stays null for ports of 1024 or below, which makes create and both send methods return at
     * once.
     */
    public ExecutorService executorService;

    /**
     * org---XServerSocketAPI-----
     */
    public XServerSocketAPI(int serverPort, XIServerSocketListener listener) {
        try {
            this.serverPort = serverPort;
            this.listener = listener;
            // For a port such as 80, only the port and listener are stored and no pool is built.
            if (serverPort <= 1024) {
                return;
            }
            this.executorService = Executors.newFixedThreadPool(maxPoolSize);//允许支持多个线程进行服务
        } catch (Exception e) {
            L.sdk(e);
        }
    }


    /**
     * org---xReleaseReference----
     */
    @Override
    public void xReleaseReference() {
        try {

            // Clearing the flag first makes the accept loop stop at its next check. Closing the
            // socket below makes a blocked accept() throw, and that exception is caught inside the
            // loop before the loop ends.
            isServerRunning = false;

            ListIterator<XSocketApi> listIt = clientList.listIterator();
            while (listIt.hasNext()) {
                XSocketApi item = listIt.next();
                item.xReleaseReference();
            }
            clientList.clear();

            if (executorService != null) {
                // shutdown() refuses new tasks but lets tasks already running go on.
                executorService.shutdown();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }

        } catch (Exception e) {
            L.sdk(e);
        } finally {
            // Nulled even when close throws.
            serverSocket = null;
        }
    }

    /**
     * org----create----
     */
    public void create() {
        // All three conditions log the same "already started" text, even when the real cause is a
        // missing pool or a low port.
        if (executorService == null || serverSocket != null || serverPort <= 1024) {
            L.sdk("---当前serverSocket已启动");
            return;
        }

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    try {
                        serverSocket = new ServerSocket();
                        // setReuseAddress only takes effect before bind. It lets a restarted
                        // server rebind a port whose old connections are still in TIME_WAIT.
                        serverSocket.setReuseAddress(true);
                        serverSocket.bind(new InetSocketAddress(serverPort));
                    } catch (Exception e) {
                        L.sdk("---创建serverSocket失败:" + e);
                        try {
                            if (serverSocket != null) {
                                serverSocket.close();// 未绑定成功的socket也要关闭
                            }
                        } catch (Exception e1) {
                            L.sdk(e1);
                        }
                        // Nulling after a failed bind lets a later create pass its guard and try
                        // again.
                        serverSocket = null;
                        if (listener != null) {
                            listener.notifyServerAboutCreateServerSocket(false, serverPort);
                        }
                        return;
                    }

                    if (serverSocket != null) {
                        L.sdk("---创建serverSocket成功");
                        if (listener != null) {
                            listener.notifyServerAboutCreateServerSocket(true, serverPort);
                        }
                    } else {
                        L.sdk("---创建serverSocket失败");
                        serverSocket = null;
                        if (listener != null) {
                            listener.notifyServerAboutCreateServerSocket(false, serverPort);
                        }
                        return;
                    }

                    // Each pass either accepts one client or, at the cap, does nothing, and then
                    // sleeps 100 ms. An exception is logged and the loop then checks
                    // isServerRunning again.
                    while (isServerRunning) {
                        try {
                            if (clientList.size() < clientCount) {//允许连接多少个客户端
                                L.sdk("---clientList=" + clientList.size());
                                Socket socket;
                                // Blocks this pool thread until a client connects.
                                socket = serverSocket.accept();//阻塞式方法，等待客户端连接

                                L.sdk("---有客户端已连接:" + socket.getPort());
                                synchronized (socket) {
                                    // Setup runs on another pool thread so the loop can return to
                                    // accept. The client counts toward the cap only once this task
                                    // adds it to clientList.
                                    executorService.submit(
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        XSocketApi socketApi = new XSocketApi(socket, XServerSocketAPI.this);
                                                        clientList.add(socketApi);

                                                        if (listener != null) {
                                                            listener.notifyServerAboutClientSocketConnect(true, serverPort, socket.getInetAddress().getHostAddress(), socket.getPort(), clientList.size());
                                                        }

                                                        // The greeting is sent with a null msgId, before the
                                                        // read loop starts.
                                                        socketApi.sendMsg(null, "您已经和服务端成功连接!");
                                                        socketApi.startReceiveMsgLoop();

                                                    } catch (Exception e) {
                                                        L.sdk(e);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                            Thread.sleep(100);
                        } catch (Exception e2) {
                            L.sdk(e2);
                        }
                    }

                } catch (Exception e2) {
                    L.sdk(e2);
                }
            }
        });

    }

    /**
     * org----sendAllClientMessage----
     */
    public void sendAllClientMessage(final String msgId, final String msg) {
        // Empty messages and a missing pool are dropped without any listener callback.
        if (XStringUtils.isEmpty(msg)) {
            return;
        }
        if (executorService == null) {
            return;
        }
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ListIterator<XSocketApi> listIt = clientList.listIterator();
                            while (listIt.hasNext()) {
                                XSocketApi item = listIt.next();
                                // Each client gets its own try, so one failed send does not skip
                                // the remaining clients.
                                try {
                                    item.sendMsg(msgId, msg);
                                } catch (Exception e) {
                                    L.sdk("---发送消息给所有客户端出错:");
                                    L.sdk(e);
                                }
                            }

                        } catch (Exception e3) {
                            L.sdk(e3);
                        }
                    }
                }
        );
    }

    /**
     * org----sendClientMessage----
     */
    public void sendClientMessage(final String clientIP, final String msgId, final String msg) {
        if (XStringUtils.isEmpty(msg)) {
            return;
        }
        if (XStringUtils.isEmpty(clientIP)) {
            return;
        }
        if (executorService == null) {
            return;
        }
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ListIterator<XSocketApi> listIt = clientList.listIterator();
                            while (listIt.hasNext()) {
                                XSocketApi item = listIt.next();
                                // Matches by IP only, ignoring case, and only the first match gets
                                // the message. With two clients from one host, only the one listed
                                // earlier receives it, and if no IP matches nothing is sent or
                                // reported.
                                if (clientIP.equalsIgnoreCase(item.ip)) {
                                    try {
                                        item.sendMsg(msgId, msg);
                                    } catch (Exception e) {
                                        L.sdk("---发送消息给客户端出错:");
                                        L.sdk(e);
                                    }
                                    return;
                                }
                            }

                        } catch (Exception e3) {
                            L.sdk(e3);
                        }
                    }
                }
        );
    }

    /**
     * org----XISocketListener----
     */
    @Override
    public void callbackSocketDisconnected(String clientIP, int clientSocketPort) {
        if (clientIP == null) {
            // A null IP becomes "" so the equalsIgnoreCase call below cannot throw.
            clientIP = "";
        }
        L.sdk("----callbackSocketDisconnected,clientIP=" + clientIP + ",clientSocketPort=" + clientSocketPort);
        try {
            ListIterator<XSocketApi> listIt = clientList.listIterator();
            while (listIt.hasNext()) {
                XSocketApi item = listIt.next();
                // Both IP and port must match, because clients on one host differ only by port.
                // Every match is removed.
                if (clientIP.equalsIgnoreCase(item.ip) && clientSocketPort == item.socketPort) {
                    clientList.remove(item);
                }
            }
            if (listener != null) {
                // Reported even when nothing matched, with the count after removal, for example 2
                // when one of three clients leaves.
                listener.notifyServerAboutClientSocketConnect(false, serverPort, clientIP, clientSocketPort, clientList.size());
            }
        } catch (Exception e3) {
            L.sdk(e3);
        }
    }

    @Override
    public void callbackSendMessage(boolean isSucceed, String clientIP, int clientSocketPort, String msgId) {
        L.sdk("----callbackSendMessage,isSucceed=" + isSucceed + ",clientIP=" + clientIP + ",clientSocketPort=" + clientSocketPort + ",msgId=" + msgId);
        if (listener != null) {
            // serverPort is added so the listener learns which server the event belongs to.
            listener.notifyServerAboutSendMessageToClientSocket(isSucceed, serverPort, clientIP, clientSocketPort, msgId);
        }
    }

    @Override
    public void callbackReceiveMessage(String clientIP, int clientSocketPort, String message) {
        if (listener != null) {
            listener.notifyServerAboutReceiveClientSocketMessage(serverPort, clientIP, clientSocketPort, message);
        }
    }

}
