/*
 * Turns app-scoped broadcast commands and socket text into Bluetooth work: scanning, connecting
 * and disconnecting, adding, removing and updating device records, writing messages and retrying
 * failed ones. Every action string is the app name plus version code plus a fixed suffix, so only
 * intents built the same way match. The receiver runs each command by posting a runnable to
 * xWorkHandler, which calls either the single-device XBluetooth_Socket_API or the shared
 * XBluetoothSocketDevicesAndMessageListAPI. Socket-server text becomes a write request, and JSON
 * replies from a server are rebroadcast to the app as write results. initBluetoothSocketService
 * creates both APIs before registering the receiver, and onDestroy unregisters before releasing
 * them.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XBaseSocketMsgCallback;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.framework.service.XServiceBinder;

/**
 * Subclass hooks: initBluetoothSocketService sets up, the two handle* methods take socket traffic,
 * and the notify* methods take scan events; everything else is private and reached through the
 * broadcast receiver.
 */
public class XBluetoothSocketDevicesService extends XService_for_Bluetooth_Socket_API {


    /**
     * Created with a null second argument and used for the Bluetooth and location on/off checks
     * that precede most commands, as well as for device_0 writes and scanning; onDestroy closes
     * its socket and nulls it.
     */
    private XBluetooth_Socket_API bluetoothSocket_device_0_api;


    /**
     * All multi-device work (records, connections, queued writes, failed-message retries) is
     * delegated here; it is obtained through getInstance with serverAndClientSocketAPI, and
     * onDestroy calls xReleaseReference and nulls it.
     */
    private XBluetoothSocketDevicesAndMessageListAPI xBluetoothSocketDevicesAndMessageListAPI;


    /**
     * Public suffix only: senders must prepend the app name and version code themselves, exactly
     * as the receiver and registration do, or the action will not match.
     */
    public final static String BroadcastReceiver_bluetooth_socket_device_0_to_write_msg_by_Service = "BroadcastReceiver_bluetooth_socket_device_0_to_write_msg_by_Service";


    /**
     * Runs each command on the main thread only long enough to read extras and post work to
     * xWorkHandler, so slow Bluetooth calls and sleeps never block it.
     */
    private final BroadcastReceiver broadcastReceiver_bluetoothSocket_Service = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Calling equals on the built string rather than on action keeps a null action from
            // throwing; it just matches no branch.
            if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_socket_device_by_Service").equals(action)) {
                L.sdk("---广播接收 扫描设备 命令");
                // Extra "0" is the scan duration; a missing extra reads as 0, and any value of 0
                // or below falls back to 5000 ms, e.g. -1 gives a 5 second scan.
                long stopScanTime_ms = intent.getLongExtra("0", 0);
                if (stopScanTime_ms <= 0) {
                    stopScanTime_ms = 5000;
                }
                scanBluetoothDevice(stopScanTime_ms);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_connectAllDevices").equals(action)) {
                L.sdk("---广播接收 连接所有蓝牙设备 命令");
                connectAllBluetoothDevices();
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_disconnectAllDevices").equals(action)) {
                L.sdk("---广播接收 断开所有蓝牙设备 命令");
                disconnectAllBluetoothDevice();
            } else if ((api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_bluetooth_socket_device_0_to_write_msg_by_Service).equals(action)) {
                L.sdk("---广播通知接收输出内容,device_0设备处理...");
                // The cast result is passed straight to the device_0 path, without the
                // empty-content filter that the writeMessage branch applies below.
                XBeanBluetoothDeviceMessageInfo msg = (XBeanBluetoothDeviceMessageInfo) intent.getSerializableExtra("0");
                writeMsg_device_0(msg);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_writeMessage").equals(action)) {
                L.sdk("---广播接收 写入(打印)内容 命令");
                XBeanBluetoothDeviceMessageInfo msgInfo = (XBeanBluetoothDeviceMessageInfo) intent.getSerializableExtra("0");
                // A message counts as non-empty if any one of its three payload forms is set; for
                // example an empty string with non-null bytes still goes through.
                if (msgInfo != null && (!XStringUtils.isEmpty(msgInfo.message_bluetooth_write_str) || msgInfo.message_bluetooth_write_bytes != null
                        || msgInfo.message_bluetooth_write_chars != null)) {
                    writeMessage(msgInfo);
                } else {
                    L.sdk("消息内容为空,忽略");
                }
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_addNewBluetoothDeviceInfoNoteAndCreateSocket").equals(action)) {
                L.sdk("---广播接收 添加新设备记录并建立连接 命令");
                // Extra "0" must hold a serialized XBeanBluetoothDeviceInfo; the cast throws if it
                // holds another Serializable type.
                XBeanBluetoothDeviceInfo deviceInfo = (XBeanBluetoothDeviceInfo) intent.getSerializableExtra("0");
                addNewBluetoothDeviceInfoNoteAndCreateSocket(deviceInfo);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_removeBluetoothDeviceInfoNoteAndDisconnectSocket").equals(action)) {
                L.sdk("---广播接收 删除旧设备记录并断开连接 命令");
                // Remove, connect and disconnect commands all identify the device only by the
                // address string in extra "0".
                String deviceAddress = intent.getStringExtra("0");
                removeBluetoothDeviceNoteAndDisconnectSocket(deviceAddress);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_updateBluetoothDeviceInfoNote").equals(action)) {
                L.sdk("---广播接收 修改设备信息 命令");
                XBeanBluetoothDeviceInfo deviceInfo = (XBeanBluetoothDeviceInfo) intent.getSerializableExtra("0");
                updateBluetoothDeviceInfoNote(deviceInfo);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_connectDeviceAndAddToSocketList").equals(action)) {
                L.sdk("---广播接收 连接指定设备 命令");
                String deviceAddress = intent.getStringExtra("0");
                connectDeviceAndAddToSocketList(deviceAddress);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_disconnectDeviceAndRemoveFromSocketList").equals(action)) {
                L.sdk("---广播接收 断开指定设备 命令");
                String deviceAddress = intent.getStringExtra("0");
                disconnectDeviceAndRemoveFromSocketList(deviceAddress);
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_reWriteAllFailedMessages").equals(action)) {
                L.sdk("---广播接收 重打所有失败消息 命令");
                // Takes no extras; retries every failed message through the list API.
                regainAllFailedMessages_limitTryCount_0();
            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_reWriteFailedMessage").equals(action)) {
                L.sdk("---广播接收 重打指定失败消息 命令");
                XBeanBluetoothDeviceMessageInfo msgInfo = (XBeanBluetoothDeviceMessageInfo) intent.getSerializableExtra("0");
                // Same three-form non-empty test as the writeMessage branch, so an empty retry
                // request is logged and dropped rather than queued.
                if (msgInfo != null && (!XStringUtils.isEmpty(msgInfo.message_bluetooth_write_str) || msgInfo.message_bluetooth_write_bytes != null
                        || msgInfo.message_bluetooth_write_chars != null)) {
                    rePrintFailedMessage(msgInfo);
                } else {
                    L.sdk("重打指定失败消息内容为空,忽略");
                }
            }
        }
    };


    /**
     * Order matters: both API fields must exist before the receiver is registered, because every
     * receiver branch dereferences them.
     */
    @Override
    public void initBluetoothSocketService() {
        bluetoothSocket_device_0_api = new XBluetooth_Socket_API(this, null);
        xBluetoothSocketDevicesAndMessageListAPI = XBluetoothSocketDevicesAndMessageListAPI.getInstance(this, serverAndClientSocketAPI);
        // initApi is queued on xWorkHandler ahead of any command posted after registration, so
        // with the handler's in-order queue it runs before those commands.
        initBluetoothSocketAndMessagesApi();
        registerBroadcastReceiver_bluetoothSocketDevice();
    }


    @Override
    public void handleServerReceiveClientMessage(int serverPort, String clientIP, int clientSocketPort, String message) {
        L.sdk("---handleServerReceiveClientMessage,serverPort=" + serverPort + ",clientIP=" + clientIP + ",clientSocketPort=" + clientSocketPort + ",message=" + message);
        try {
            if (!XStringUtils.isEmpty(message)) {
                // Only text both starting with "{" and ending with "}" is parsed as JSON; for
                // example "hello" or "{abc" become a plain string message instead.
                if (message.startsWith("{") && message.endsWith("}")) {
                    XBeanBluetoothDeviceMessageInfo messageInfo = XJsonUtils.json2Obj(message, XBeanBluetoothDeviceMessageInfo.class);
                    // A null parse result is skipped silently, while a parse exception falls to
                    // the catch below and is only logged.
                    if (messageInfo != null) {
                        //加入处理队列，将打印消息发送到指定蓝牙设备中
                        writeMessage(messageInfo);
                    }
                } else {
                    //写入String处理
                    XBeanBluetoothDeviceMessageInfo msgInfo = new XBeanBluetoothDeviceMessageInfo();
                    // Raw text carries no device or id fields, so the list API decides where this
                    // message goes.
                    msgInfo.message_bluetooth_write_str = message;
                    writeMessage(msgInfo);
                }
            }
        } catch (Exception e) {
            L.sdk(e);
        }
    }



    @Override
    public void handleClientReceiveServerMessage(String serverIP, int serverSocketPort, String message) {
        L.sdk("---handleClientReceiveServerMessage,serverIP=" + serverIP + ",serverSocketPort=" + serverSocketPort + ",message=" + message);
        try {
            // Non-JSON server replies are ignored here; only braced text is parsed as a status
            // callback.
            if (!XStringUtils.isEmpty(message) && message.startsWith("{") && message.endsWith("}")) {
                //Server发送状态给Client的消息回调转发给app应用
                XBaseSocketMsgCallback messageCallback = XJsonUtils.json2Obj(message, XBaseSocketMsgCallback.class);
                if (messageCallback != null) {
                    // Rebroadcasts the write result to the app with four values in this order:
                    // success flag, device name, device address and message id.
                    api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notify_write_message_result_status",
                            messageCallback.isSucceed,messageCallback.deviceName,messageCallback.deviceAddress,messageCallback.msgId);
                }
            }
        } catch (Exception e) {
            L.sdk(e);
        }
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered before the APIs are released, so no new command can be
        // posted against nulled fields.
        super.onDestroy();
        unregisterBroadcastReceiver_bluetoothSocketDevice();
        // Each reference is released and nulled, with a null check first so a repeated or early
        // teardown does not throw.
        if (xBluetoothSocketDevicesAndMessageListAPI != null){
            xBluetoothSocketDevicesAndMessageListAPI.xReleaseReference();
            xBluetoothSocketDevicesAndMessageListAPI = null;
        }
        if (bluetoothSocket_device_0_api != null){
            bluetoothSocket_device_0_api.closeBluetoothSocket();
            bluetoothSocket_device_0_api = null;
        }
    }


    @Override
    public void notifyScanCallBackDevice(BluetoothDevice device) {
        String deviceName = device.getName();
        // The Bluetooth class is read before the null-name check, so every scan result pays for
        // these lookups even when it is then dropped.
        int deviceType = device.getBluetoothClass().getMajorDeviceClass();
        int deviceType2 = device.getBluetoothClass().getDeviceClass();
        // Devices without a name are never added to the scan list.
        if (deviceName == null) {
            return;
        }
        L.sdk("添加发现蓝牙设备 deviceName=" + deviceName + ",deviceType=" + deviceType + ",deviceType2=" + deviceType2);
        int state = device.getBondState();
        //配对状态
        if (state == BluetoothDevice.BOND_NONE) {
            L.sdk(deviceName + "没配对.");
            // contains keeps XTempData.scanBluetoothDeviceList free of duplicates; BluetoothDevice
            // equality compares hardware addresses, so repeated scan hits for one device add it
            // once.
            if (!XTempData.scanBluetoothDeviceList.contains(device)) {
                XTempData.scanBluetoothDeviceList.add(device);
            }
        } else if (state == BluetoothDevice.BOND_BONDING) {
            L.sdk(deviceName + "正在配对中.");
        } else if (state == BluetoothDevice.BOND_BONDED) {
            L.sdk(deviceName + "已配对.");
            if (!XTempData.scanBluetoothDeviceList.contains(device)) {
                XTempData.scanBluetoothDeviceList.add(device);
            }
        }

    }



    @Override
    public void notifyStartScanDevice() {
        // Same prefixed naming scheme as the command actions, so app listeners must build the
        // action the same way.
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode()+ "BroadcastReceiver_notifyStartScanDevice_by_Service");
    }



    @Override
    public void notifyStopScanDevice() {
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode()+ "BroadcastReceiver_notifyStopScanDevice_by_Service");
    }



    @Override
    public XServiceBinder getXServiceBinder() {
        // No XServiceBinder is offered; clients drive this service through broadcasts and sockets
        // instead.
        return null;
    }


    /**
     * Writes go to device_0's single socket only, not through the shared message list, so nothing
     * is queued or retried if they cannot be sent.
     */
    private void writeMsg_device_0(XBeanBluetoothDeviceMessageInfo msg) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!bluetoothSocket_device_0_api.isEnableBluetooth()) {
                        L.sdk("蓝牙未打开...");
                        return;
                    }
                    // A null socket means device_0 is not connected; the message is dropped with a
                    // log line.
                    if (bluetoothSocket_device_0_api.socket != null) {
                        L.sdk("蓝牙设备device_0正在打印...");
                        bluetoothSocket_device_0_api.writeMessage(msg);
                    } else {
                        L.sdk("蓝牙设备device_0未连接");
                    }
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    private void initBluetoothSocketAndMessagesApi() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.initApi();
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }



    /**
     * Turns Bluetooth on if needed before connecting everything; the 2 second sleep runs on the
     * worker thread, so commands queued behind it wait too.
     */
    private void connectAllBluetoothDevices() {
        L.sdk("---连接所有设备");
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!bluetoothSocket_device_0_api.isEnableBluetooth()) {
                        bluetoothSocket_device_0_api.enableBluetooth();
                        L.sdk("正在打开蓝牙,等待2秒...");
                        // Fixed wait for the adapter to come up; connectAllDevices runs afterward
                        // even if Bluetooth is still off after 2 seconds.
                        Thread.sleep(2000);
                    }

                    xBluetoothSocketDevicesAndMessageListAPI.connectAllDevices();
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }



    private void disconnectAllBluetoothDevice() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // With Bluetooth off there is nothing to disconnect, so the command is dropped
                    // instead of enabling the adapter.
                    if (!bluetoothSocket_device_0_api.isEnableBluetooth()) {
                        return;
                    }

                    xBluetoothSocketDevicesAndMessageListAPI.disconnectAllDevices();
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }



    /**
     * Both Bluetooth and location must be on before a scan starts.
     */
    private void scanBluetoothDevice(final long stopScanTime_ms) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!bluetoothSocket_device_0_api.isEnableBluetooth()) {
                        bluetoothSocket_device_0_api.enableBluetooth();
                        L.sdk("正在打开蓝牙,等待2秒...");
                        Thread.sleep(2000);
                    }
                    if (!bluetoothSocket_device_0_api.isEnableLocation()){
                        bluetoothSocket_device_0_api.enableLocation();
                        // If location is off, it is requested and the scan is abandoned; the scan
                        // command must be sent again once location is on.
                        return;
                    }
                    // The first argument is passed as true, with the stop time coming from the
                    // broadcast extra or its 5000 ms default.
                    bluetoothSocket_device_0_api.scanDevice(true, stopScanTime_ms);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }



    /**
     * This and the wrappers below only move a list-API call onto xWorkHandler and log any
     * exception, so one failed command does not stop later queued ones.
     */
    private void addNewBluetoothDeviceInfoNoteAndCreateSocket(final XBeanBluetoothDeviceInfo deviceInfo) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.addNewBluetoothDeviceInfoNoteAndCreateSocket(deviceInfo);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    private void removeBluetoothDeviceNoteAndDisconnectSocket(final String deviceAddress) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.removeBluetoothDeviceInfoNoteAndDisconnectSocket(deviceAddress);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    private void updateBluetoothDeviceInfoNote(final XBeanBluetoothDeviceInfo device) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.updateBluetoothDeviceInfoNote(device);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    private void connectDeviceAndAddToSocketList(final String deviceAddress) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.connectDeviceAndAddToSocketList(deviceAddress);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }



    private void disconnectDeviceAndRemoveFromSocketList(final String deviceAddress) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.disconnectDeviceAndRemoveFromSocketList(deviceAddress);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    /**
     * The message was already checked non-empty by the receiver; this runnable forwards it
     * unchanged.
     */
    private void rePrintFailedMessage(final XBeanBluetoothDeviceMessageInfo failedMsg) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.rePrintFailedMessage(failedMsg);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    /**
     * Delegates to the list API's retry-all method; no per-message data is needed.
     */
    private void regainAllFailedMessages_limitTryCount_0() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.regainAllFailedMessages_limitTryCount_0_and_auto_del_notNoteDeviceMsg();
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    /**
     * Shared by the broadcast writeMessage command and both socket-server paths, so all of them go
     * through the list API's writeMessage in posting order.
     */
    private void writeMessage(final XBeanBluetoothDeviceMessageInfo msgInfo) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    xBluetoothSocketDevicesAndMessageListAPI.writeMessage(msgInfo);
                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    /**
     * This action list must match the onReceive branches one for one; an action added to only one
     * side is either never received or received and ignored.
     */
    private void registerBroadcastReceiver_bluetoothSocketDevice() {
        api.registerBroadcastReceiver(
                broadcastReceiver_bluetoothSocket_Service,
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_socket_device_by_Service",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_connectAllDevices",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_disconnectAllDevices",
                api.getAppName() + api.getAppVersionCode() + BroadcastReceiver_bluetooth_socket_device_0_to_write_msg_by_Service,
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_writeMessage",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_addNewBluetoothDeviceInfoNoteAndCreateSocket",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_removeBluetoothDeviceInfoNoteAndDisconnectSocket",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_updateBluetoothDeviceInfoNote",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_connectDeviceAndAddToSocketList",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_disconnectDeviceAndRemoveFromSocketList",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_reWriteAllFailedMessages",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_control_reWriteFailedMessage");
    }


    private void unregisterBroadcastReceiver_bluetoothSocketDevice() {
        // Paired with the registration in initBluetoothSocketService and called only from
        // onDestroy.
        api.unregisterReceiver(broadcastReceiver_bluetoothSocket_Service);
    }

}
