/*
 * Abstract XService subclass that lets other components drive socket servers and clients through
 * broadcasts. init() takes the shared XServerAndClientSocketAPI and registers one receiver for
 * seven actions. It then lets the subclass set itself up and finally starts the API. The receiver
 * reads each command's arguments from the extras "0", "1" and "2" and posts the matching API call
 * onto xWorkHandler, so no socket work runs inside onReceive. Messages coming back from the API
 * arrive through the XIReceiveMessageListener callbacks and go to the two abstract handlers;
 * onDestroy unregisters the receiver and releases the API.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIReceiveMessageListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.wifi.Wifi_API;
import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;
import hyl.xsdk.sdk.framework.service.XService;

/**
 * =====================================================================================
 * brief : 客户端与服务端模式封装
 * =====================================================================================
 */
public abstract class XServerAndClientSocketService extends XService implements XIReceiveMessageListener {

    //init
    public Wifi_API wifiApi;//封装的wifi处理
    /**
     * getInstance receives this service both as context and as the XIReceiveMessageListener. Every
     * posted task reads this field, and it is set in init before the receiver exists.
     */
    public XServerAndClientSocketAPI serverAndClientSocketAPI;//ServerAndClient_Socket对外调用API

    /**
     * org---init-----
     */
    @Override
    public void init() {
        wifiApi = Wifi_API.getInstance(this);
        // Assigned before the receiver is registered on the next line, so a broadcast that arrives
        // at once already finds the API set.
        serverAndClientSocketAPI = XServerAndClientSocketAPI.getInstance(this, this);
        registerBaseBroadcastReceiver_Base_server_client_socket();
        // The subclass hook runs after the receiver is registered and before initAPi, so its setup
        // is in place before the API initializes.
        initServerAndClientService();
        serverAndClientSocketAPI.initAPi();
    }

    /**
     * Called once from init; a subclass prepares its own state here.
     */
    public abstract void initServerAndClientService();


    /**
     * org----onDestroy-----
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBaseBroadcastReceiver_Base_server_client_socket();
        // The null check covers a destroy that comes without init having run.
        if (serverAndClientSocketAPI != null) {
            serverAndClientSocketAPI.xReleaseReference();
        }
    }

    /**
     * org----base_server_client_socket_BroadcastReceiver----
     */
    public BroadcastReceiver broadcastReceiver_base_server_client_socket = new BroadcastReceiver() {
        // Compares the action with each prefixed constant in turn, and an action that matches none
        // is ignored. The extras "0", "1" and "2" hold the arguments in the order of the target
        // method's parameters.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // ++++++ServerSocket 模式
            if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_add_or_update_server_socket_info)) {//新建/编辑serverSocket
                L.sdk("---广播接收 新建/编辑ServerSocket 命令");
                // A missing extra gives null, which is passed on without a check.
                XSocketDeviceInfo socketDevice = (XSocketDeviceInfo) intent.getSerializableExtra("0");
                addOrUpdateServerSocketInfo(socketDevice);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_del_server_socket_info)) {//删除ServerSocket
                L.sdk("---广播接收 删除ServerSocket 命令");
                XSocketDeviceInfo socketDevice = (XSocketDeviceInfo) intent.getSerializableExtra("0");
                delServerSocketInfo(socketDevice);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_server_send_message_to_all_clients)) {//发消息给所有客户端
                L.sdk("---广播接收 服务端发消息给所有客户端 命令");
                // A missing port extra defaults to 0, which sendMessageToAllClientByServer rejects
                // because it is at most 1024; a message with no port carries -1.
                int serverPort = intent.getIntExtra("0", 0);
                // The message comes from a Serializable extra, and a missing one is passed on as
                // null.
                XBaseQueueMessage msg = (XBaseQueueMessage) intent.getSerializableExtra("1");
                sendMessageToAllClientByServer(serverPort, msg);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_server_send_message_to_client)) {//发消息给客户端
                L.sdk("---广播接收 服务端发消息给客户端 命令");
                // A missing port arrives as 0 and is not range-checked on this path; only the
                // client IP is validated before posting.
                int serverPort = intent.getIntExtra("0", 0);
                String clientIP = intent.getStringExtra("1");
                XBaseQueueMessage msg = (XBaseQueueMessage) intent.getSerializableExtra("2");
                sendMessageToClientByServer(serverPort, clientIP, msg);
            }
            // -----ServerSocket 模式


            // ++++++ClientSocket 模式
            else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_add_or_update_client_socket_info)) {//新建/编辑ClientSocket
                L.sdk("---广播接收 新建/编辑ClientSocket 命令");
                XSocketDeviceInfo socketDevice = (XSocketDeviceInfo) intent.getSerializableExtra("0");
                addOrUpdateClientSocketInfo(socketDevice);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_del_client_socket_info)) {//删除ClientSocket
                L.sdk("---广播接收 删除ClientSocket 命令");
                XSocketDeviceInfo socketDevice = (XSocketDeviceInfo) intent.getSerializableExtra("0");
                delClientSocketInfo(socketDevice);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_client_send_message_to_server)) {//发消息给服务端
                L.sdk("---广播接收 客户端发消息给服务端 命令");
                String serverIP = intent.getStringExtra("0");
                // The IP comes first here, matching sendMessageToServerByClient; a missing port
                // arrives as 0 and is passed on unchecked.
                int serverPort = intent.getIntExtra("1", 0);
                XBaseQueueMessage msg = (XBaseQueueMessage) intent.getSerializableExtra("2");
                sendMessageToServerByClient(serverIP, serverPort, msg);
            }
            // -----ClientSocket 模式
        }
    };


    /**
     * org----ServerSocket======通用----------------------
     */
    public final static String BroadcastReceiver_control_del_server_socket_info = "BroadcastReceiver_control_del_server_socket_info";//删除ServerSocket
    /**
     * Each action is registered and matched as app name + version code + constant. For example,
     * name "demo" and code 3 give
     * "demo3BroadcastReceiver_control_add_or_update_server_socket_info", so a sender must build
     * exactly the same string.
     */
    public final static String BroadcastReceiver_control_add_or_update_server_socket_info = "BroadcastReceiver_control_add_or_update_server_socket_info";//新建/编辑serverSocket
    public final static String BroadcastReceiver_control_server_send_message_to_all_clients = "BroadcastReceiver_control_server_send_message_to_all_clients";//发消息给所有客户端
    public final static String BroadcastReceiver_control_server_send_message_to_client = "BroadcastReceiver_control_server_send_message_to_client";//发消息给客户端

    private void addOrUpdateServerSocketInfo(final XSocketDeviceInfo socketDevice) {
        // The API call runs later through xWorkHandler instead of inside onReceive; each command
        // method below follows the same pattern.
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.addOrUpdateServerSocketInfo(socketDevice);
            }
        });

    }

    private void delServerSocketInfo(final XSocketDeviceInfo socketDevice) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.delServerSocketInfo(socketDevice);
            }
        });
    }

    /**
     * Examples: port 8080 is posted, 80 and 0 return here, and -1 is posted.
     */
    private void sendMessageToAllClientByServer(final int serverPort, final XBaseQueueMessage msg) {
        // Ports 0 through 1024 are dropped without a log entry. XServerSocketAPI never creates an
        // executor for such ports, so nothing could be sent anyway. -1 (a message with no port)
        // goes to the first server, as for a single client.
        if (serverPort != -1 && serverPort <= 1024) {
            return;
        }

        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.sendMessageToAllClientByServer(serverPort, msg);
            }
        });

    }

    private void sendMessageToClientByServer(final int serverPort, final String clientIP, final XBaseQueueMessage msg) {
        // A missing IP and one that fails checkIpAddress both end here, though the log mentions
        // only emptiness. The message never reaches the API and no callback reports the drop.
        if (XStringUtils.isEmpty(clientIP) || !XStringUtils.checkIpAddress(clientIP)) {
            L.sdk("---isEmpty(clientIP)");
            return;
        }

        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.sendMessageToClientByServer(serverPort, clientIP, msg);
            }
        });

    }

    /**
     * 当服务端收到客户端发来的消息
     */
    @Override
    public void callbackServerReceiveMessage(int serverPort, String clientIP, int clientSocketPort, String message) {
        // Relays the API's server-side receive callback to the subclass with its arguments
        // unchanged.
        handleServerReceiveClientMessage(serverPort, clientIP, clientSocketPort, message);
    }

    /**
     * 子类处理服务端收到客户端的消息
     */
    public abstract void handleServerReceiveClientMessage(int serverPort, String clientIP, int clientSocketPort, String message);

    /**
     * -----ServerSocket 模式
     */


    /**
     * org----ClientSocket----------------------
     */
    public final static String BroadcastReceiver_control_add_or_update_client_socket_info = "BroadcastReceiver_control_add_or_update_client_socket_info";//新建/编辑ClientSocket
    /**
     * Client actions use the same app name + version code prefix as the server ones.
     */
    public final static String BroadcastReceiver_control_del_client_socket_info = "BroadcastReceiver_control_del_client_socket_info";//删除ClientSocket
    public final static String BroadcastReceiver_control_client_send_message_to_server = "BroadcastReceiver_control_client_send_message_to_server";//发消息给服务端

    private void addOrUpdateClientSocketInfo(final XSocketDeviceInfo socketDevice) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.addOrUpdateClientSocketInfo(socketDevice);
            }
        });

    }

    private void delClientSocketInfo(final XSocketDeviceInfo socketDevice) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.delClientSocketInfo(socketDevice);
            }
        });
    }

    private void sendMessageToServerByClient(final String serverIP, final int serverPort, final XBaseQueueMessage msg) {
        // Uses the same IP rule as the server-to-client path; the port is not checked here.
        if (XStringUtils.isEmpty(serverIP) || !XStringUtils.checkIpAddress(serverIP)) {
            L.sdk("---isEmpty(serverIP)");
            return;
        }

        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                serverAndClientSocketAPI.sendMessageToServerByClient(serverIP, serverPort, msg);
            }
        });

    }

    /**
     * 当Client收到服务端回复的消息
     */
    @Override
    public void callbackClientReceiveMessage(String serverIP, int serverSocketPort, String message) {
        // Relays the API's client-side receive callback to the subclass with its arguments
        // unchanged.
        handleClientReceiveServerMessage(serverIP, serverSocketPort, message);
    }

    /**
     * 子类处理客户端收到服务端的消息
     */
    public abstract void handleClientReceiveServerMessage(String serverIP, int serverSocketPort, String message);

    /**
     * -----ClientSocket模式
     */


    /**
     * org----base_server_client_socket_BroadcastReceiver 监听注册----
     */
    public void registerBaseBroadcastReceiver_Base_server_client_socket() {
        //注册广播-S
        api.registerBroadcastReceiver(broadcastReceiver_base_server_client_socket,
                api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_add_or_update_server_socket_info//新建/编辑serverSocket
                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_add_or_update_client_socket_info//新建/编辑ClientSocket

                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_server_send_message_to_all_clients//发消息给所有客户端
                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_server_send_message_to_client//发消息给客户端
                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_client_send_message_to_server//发消息给服务端

                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_del_server_socket_info//删除ServerSocket
                , api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_control_del_client_socket_info//删除ClientSocket
        );
        //注册广播-E
    }

    /**
     * Removes the same receiver instance registered in init; onDestroy calls it before releasing
     * the API.
     */
    public void unRegisterBaseBroadcastReceiver_Base_server_client_socket() {
        api.unregisterReceiver(broadcastReceiver_base_server_client_socket);
    }

}
