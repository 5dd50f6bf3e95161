/*
 * Drives one or two Bluetooth printers, and device scanning, in response to app-internal
 * broadcasts whose action strings are the app name plus version code plus a fixed suffix. The
 * anonymous receiver matches each action and passes the extra stored under key "0" to a private
 * method, which posts its work to xWorkHandler. Print methods write only when the single shared
 * socket in bluetooth_Socket_api is connected to the address saved for that printer. Otherwise
 * they broadcast a connect request back to this same receiver. Because there is one socket,
 * connecting to the other printer first closes the current connection. Scan callbacks collect
 * devices into XTempData.scanBluetoothDeviceList.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.framework.service.XServiceBinder;

/**
 * 蓝牙SocketService
 */
public class BluetoothSocketDeviceService extends XService_for_Bluetooth_Socket_API {

    /**
     * Holds the one shared socket that every print and connect runnable reads. It is assigned only
     * in initBluetoothSocketService, which also registers the receiver, so no handler can run
     * before it is set.
     */
    public XBluetooth_Socket_API bluetooth_Socket_api;

    @Override
    public void initBluetoothSocketService() {
        // Creating the API before registering the receiver matters: the receiver's handlers
        // dereference bluetooth_Socket_api as soon as any action arrives.
        bluetooth_Socket_api = XBluetooth_Socket_API.getInstance(this);
        registerBroadcastReceiver_bluetoothSocketDevice();
    }

    @Override
    public void notifyScanCallBackDevice(BluetoothDevice device) {
        String deviceName = device.getName();
        // The two class values are read only for the log line below and take no part in choosing
        // whether to keep the device.
        int deviceType = device.getBluetoothClass().getMajorDeviceClass();
        int deviceType2 = device.getBluetoothClass().getDeviceClass();
        // A device that reports no name is dropped after its classes have been read, so the list
        // never holds nameless entries.
        if (deviceName == null) {
            return;
        }

        L.sdk("添加发现蓝牙设备 deviceName=" + deviceName + ",deviceType=" + deviceType + ",deviceType2=" + deviceType2);

        int state = device.getBondState();
        if (state == BluetoothDevice.BOND_NONE) {
            L.sdk(deviceName + "没配对.");
            // The contains check keeps the shared list free of duplicates when the same device is
            // reported more than once during one scan. BluetoothDevice equality compares hardware
            // addresses.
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
        // Listeners must build the same prefixed action string, app name plus version code plus
        // suffix, to receive this start notice.
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStartScanDevice_by_Service");
    }

    @Override
    public void notifyStopScanDevice() {
        // This is the stop counterpart of the start notice and uses the same prefix rule.
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStopScanDevice_by_Service");
    }

    @Override
    public XServiceBinder getXServiceBinder() {
        return null;
    }

    @Override
    public void handleServerReceiveClientMessage(final int serverPort, String clientIP, int clientSocketPort, final String message) {
    }

    @Override
    public void handleClientReceiveServerMessage(String serverIP, int serverSocketPort, final String message) {
    }

    /**
     * The check and the write run later, in post order on xWorkHandler, not inside onReceive. Any
     * exception is only logged, so the caller gets no result back.
     */
    private void printer1PrintMessage(final String message) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Printing never switches Bluetooth on. The message is dropped with a toast,
                    // whereas the connect and scan paths enable the adapter instead.
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        L.sdk("蓝牙未打开...");
                        api.toast("蓝牙未打开");
                        return;
                    }

                    // The shared socket prints only when it is connected to this printer's stored address.
                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                            && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1))) {
                        L.sdk("打印机蓝牙已连接,正在打印...");

                        // A newline is appended so each message ends its own line, for example
                        // "Total 12" is sent as "Total 12\n".
                        String str = message + "\n";
                        bluetooth_Socket_api.writeStringForPrinter(str);

                    } else {
                        // When the socket is not connected to printer 1, this message is not kept or
                        // retried. Only a connect request for printer 1 is broadcast, so the caller
                        // must send the print broadcast again after the connection is up.
                        L.sdk("打印机蓝牙未连接,正在尝试连接...");
                        // 连接指定的蓝牙设备
                        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device1_by_Service");
                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * This works like printer1PrintMessage, except the raw bytes are written unchanged and the
     * line feed is sent as a separate write. There is no printer 2 counterpart to this method.
     */
    private void printer1PrintBytes(final byte[] bytes) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        L.sdk("蓝牙未打开...");
                        api.toast("蓝牙未打开");
                        return;
                    }

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                            && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1))) {
                        L.sdk("打印机蓝牙已连接,正在打印...");

                        bluetooth_Socket_api.writeBytesForPrinter(bytes);
                        // The newline goes out after the bytes, so it ends whatever line the bytes
                        // left open.
                        bluetooth_Socket_api.writeStringForPrinter("\n");

                    } else {
                        L.sdk("打印机蓝牙未连接,正在尝试连接...");
                        // 连接指定的蓝牙设备
                        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device1_by_Service");
                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * The bitmap is handed whole to printBitmapForPrinter; its conversion to printer data happens
     * inside that method. If the socket is not on printer 1, the image is dropped and only a
     * connect request is sent.
     */
    private void printer1PrintBitmap(final Bitmap bitmap) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        L.sdk("蓝牙未打开...");
                        api.toast("蓝牙未打开");
                        return;
                    }

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                            && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1))) {
                        L.sdk("打印机蓝牙已连接,正在打印...");
                        bluetooth_Socket_api.printBitmapForPrinter(bitmap);

                    } else {
                        L.sdk("打印机蓝牙未连接,正在尝试连接...");
                        // 连接指定的蓝牙设备
                        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device1_by_Service");
                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * This mirrors printer1PrintMessage but checks against the address stored under
     * SP_Bluetooth_Device_Socket_1 and requests the device2 connection. While printer 1 holds the
     * socket, every printer 2 job therefore triggers a reconnect instead of printing.
     */
    private void printer2PrintMessage(final String message) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        L.sdk("蓝牙未打开...");
                        api.toast("蓝牙未打开");
                        return;
                    }

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                            && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_1", 1))) {
                        L.sdk("打印机蓝牙已连接,正在打印...");

                        String str = message + "\n";
                        bluetooth_Socket_api.writeStringForPrinter(str);

                    } else {
                        L.sdk("打印机蓝牙未连接,正在尝试连接...");
                        // 连接指定的蓝牙设备
                        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device2_by_Service");
                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * This is the printer 2 image path, matched against the SP_Bluetooth_Device_Socket_1 address
     * just as printer2PrintMessage is.
     */
    private void printer2PrintBitmap(final Bitmap bitmap) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        L.sdk("蓝牙未打开...");
                        api.toast("蓝牙未打开");
                        return;
                    }

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                            && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_1", 1))) {
                        L.sdk("打印机蓝牙已连接,正在打印...");
                        bluetooth_Socket_api.printBitmapForPrinter(bitmap);
                    } else {
                        L.sdk("打印机蓝牙未连接,正在尝试连接...");
                        // 连接指定的蓝牙设备
                        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device2_by_Service");
                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }


    /**
     * Reconciles the shared socket with the address saved for printer 1. It keeps the socket if it
     * already points there, closes and reconnects it if it points elsewhere, opens a new one if
     * none is connected, and toasts if no address is saved. The sleeps block xWorkHandler, so jobs
     * posted meanwhile wait behind this one.
     */
    private void connectBluetoothDevice1() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        // The adapter gets a fixed two-second wait rather than a state callback.
                        // If it is still off afterwards, the connect below fails and the exception
                        // is only logged.
                        bluetooth_Socket_api.enableBluetooth();
                        L.sdk("正在打开蓝牙,等待2秒...");
                        Thread.sleep(2000);
                    }

                    String bluetooth_device_address = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1);

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()) {
                        // With no saved address, an existing connection to any device is left open
                        // as it is.
                        if (TextUtils.isEmpty(bluetooth_device_address)) {
                            L.sdk("未设置蓝牙设备...");
                            api.toast("未设置蓝牙设备");
                        } else if (bluetooth_device_address.equalsIgnoreCase(bluetooth_Socket_api.socket.getRemoteDevice().getAddress())) {

                            L.sdk("蓝牙设备已经连接...");

                        } else {

                            L.sdk("当前连接的不是指定的蓝牙设备,正在断开已有连接...");
                            // The old socket is closed and then given one second before the new
                            // connect on the same field. A connect failure here leaves no socket
                            // connected at all.
                            bluetooth_Socket_api.closeBluetoothSocket();
                            Thread.sleep(1000);
                            L.sdk("重新连接指定蓝牙设备...");

                            bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(bluetooth_device_address);
                        }

                    } else {

                        // No live socket: a saved address is connected directly, and an empty or
                        // null one only produces a toast.
                        if (TextUtils.isEmpty(bluetooth_device_address)) {
                            L.sdk("未设置蓝牙设备...");
                            api.toast("未设置蓝牙设备");
                        } else {
                            L.sdk("正在连接蓝牙设备...");
                            bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(bluetooth_device_address);
                        }

                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * This is the same reconciliation as connectBluetoothDevice1 but for the address under
     * SP_Bluetooth_Device_Socket_1. Running it while printer 1 is connected closes printer 1's
     * socket.
     */
    private void connectBluetoothDevice2() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        bluetooth_Socket_api.enableBluetooth();
                        L.sdk("正在打开蓝牙,等待2秒...");
                        Thread.sleep(2000);
                    }

                    String bluetooth_device_address = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_1", 1);

                    if (bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()) {
                        if (TextUtils.isEmpty(bluetooth_device_address)) {
                            L.sdk("未设置蓝牙设备...");
                            api.toast("未设置蓝牙设备");
                        } else if (bluetooth_device_address.equalsIgnoreCase(bluetooth_Socket_api.socket.getRemoteDevice().getAddress())) {

                            L.sdk("蓝牙设备已经连接...");

                        } else {

                            L.sdk("当前连接的不是指定的蓝牙设备,正在断开已有连接...");
                            bluetooth_Socket_api.closeBluetoothSocket();
                            Thread.sleep(1000);
                            L.sdk("重新连接指定蓝牙设备...");

                            bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(bluetooth_device_address);
                        }

                    } else {

                        if (TextUtils.isEmpty(bluetooth_device_address)) {
                            L.sdk("未设置蓝牙设备...");
                            api.toast("未设置蓝牙设备");
                        } else {
                            L.sdk("正在连接蓝牙设备...");
                            bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(bluetooth_device_address);
                        }

                    }


                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * This closes whichever printer the shared socket is on. With Bluetooth off it returns without
     * touching the socket.
     */
    private void disconnectBluetoothDevice() {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        return;
                    }

                    bluetooth_Socket_api.closeBluetoothSocket();

                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    /**
     * The receiver guarantees stopScanTime_ms is positive. The first argument true is passed to
     * scanDevice, and found devices arrive through notifyScanCallBackDevice.
     */
    private void scanBluetoothDevice(final long stopScanTime_ms) {
        xWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bluetooth_Socket_api.isEnableBluetooth() == false) {
                        bluetooth_Socket_api.enableBluetooth();
                        L.sdk("正在打开蓝牙,等待2秒...");
                        Thread.sleep(2000);
                    }

                    bluetooth_Socket_api.scanDevice(true, stopScanTime_ms);

                } catch (Exception e) {
                    L.sdk(e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // The receiver is unregistered before super.onDestroy, so no action can post work once
        // teardown begins.
        unregisterBroadcastReceiver_bluetoothSocketDevice();

        super.onDestroy();
    }


    // 注册广播接收器
    private void registerBroadcastReceiver_bluetoothSocketDevice() {
        // The nine actions registered here must match the comparisons in onReceive. Printer 1
        // accepts text, bytes and bitmaps, while printer 2 accepts text and bitmaps only.
        api.registerBroadcastReceiver(
                broadcastReceiver_bluetoothSocket_Service,
                api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_Message",
                api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_bytes",
                api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer2_To_Print_Message",
                api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_Image_Bitmap",
                api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer2_To_Print_Image_Bitmap",

                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device1_by_Service",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device2_by_Service",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_disconnect_bluetooth_device",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_device_by_Service");
    }

    // 注销广播接收器
    private void unregisterBroadcastReceiver_bluetoothSocketDevice() {
        // This unregisters the same receiver instance that was registered, which is why it is kept
        // in a field.
        api.unregisterReceiver(broadcastReceiver_bluetoothSocket_Service);
    }

    /**
     * The receiver is built at construction time but gets no broadcasts until
     * initBluetoothSocketService registers it.
     */
    private BroadcastReceiver broadcastReceiver_bluetoothSocket_Service = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch rebuilds its prefixed action string and compares it with equals, so a
            // null action simply matches nothing. All payloads use the extra key "0".
            if ((api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_Message").equals(action)) {
                L.sdk("---接收打印机1输出内容...");
                String message = intent.getStringExtra("0");
                printer1PrintMessage(message);

            } else if ((api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_bytes").equals(action)) {
                L.sdk("---接收打印机1输出bytes...");
                // The byte array is passed through as read; there is no length check here.
                byte[] message = intent.getByteArrayExtra("0");
                printer1PrintBytes(message);

            } else if ((api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer2_To_Print_Message").equals(action)) {
                L.sdk("---接收打印机2输出内容...");
                String message = intent.getStringExtra("0");
                printer2PrintMessage(message);

            } else if ((api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer1_To_Print_Image_Bitmap").equals(action)) {
                L.sdk("---接收打印机1输出图片...");
                // The image travels as a Parcelable extra, so the sender must put a Bitmap under
                // key "0".
                Bitmap bitmap = intent.getParcelableExtra("0");
                printer1PrintBitmap(bitmap);


            } else if ((api.getAppName() + api.getAppVersionCode() + "Broadcast_Action_Printer2_To_Print_Image_Bitmap").equals(action)) {
                L.sdk("---接收打印机2输出图片...");
                Bitmap bitmap = intent.getParcelableExtra("0");
                printer2PrintBitmap(bitmap);


            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device1_by_Service").equals(action)) {

                // Connect requests arrive from outside and also from this service's own print
                // methods when the socket is on the wrong device or disconnected.
                connectBluetoothDevice1();

            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_connect_bluetooth_device2_by_Service").equals(action)) {

                connectBluetoothDevice2();

            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_disconnect_bluetooth_device").equals(action)) {

                disconnectBluetoothDevice();

            } else if ((api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_device_by_Service").equals(action)) {

                // A missing extra reads as 0 and is replaced below: for example, an absent value
                // or -1 both give a 5000 ms scan, while 12000 is kept as is.
                long stopScanTime_ms = intent.getLongExtra("0", 0);

                if (stopScanTime_ms <= 0) {
                    stopScanTime_ms = 5000;
                }

                scanBluetoothDevice(stopScanTime_ms);
            }
        }
    };
}
