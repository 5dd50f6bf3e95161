/*
 * Manages one USB host connection at a time. It lists attached devices, asks the user for
 * permission when needed, opens the first interface of a chosen device and keeps its bulk in and
 * out endpoints for writing and reading. The connection state lives in shared fields that the
 * private connect routine sets and closeConnectDevice clears. Without permission, the connection
 * is made later inside the broadcast receiver once the result arrives, and the receiver also
 * closes the connection when a device is detached. registerReceiver must therefore be called
 * before connectDevice for the permission path to complete.
 */
package hyl.xsdk.sdk.api.android.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @描述 : USB连接设备的api 支持使用USBHost用于微控制器系统和便携式Android移动设备之间
 * USB HOST                     USB DEVICE
 * 拓扑结构                     拓扑结构
 * 控制EndPoint主机              枚举
 * USB读/写<->任何用户端软体       传送使用者定义的功能给主机
 * 传送数据给周边设备             接收主机资料
 *
 *    每个Endpoint代表该设备上面的一个port或地址,HOST取得  Endpoint代表的port与地址之后,就可以与DEVICE上面做  个别传送.
 */
public class XUsbConnectDeviceApi {

    /**
     * Used both as the action of the permission PendingIntent and as the filter the receiver is
     * registered for, so the two must match.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public Context activityOrService;
    public UsbManager usbManager;
    private UsbDeviceConnection mmConnection;//是操控usb
    private UsbInterface mmIntf;//usb 硬件接口
    private UsbEndpoint mUsbEndpoint_out; //usb 输出端点
    private UsbEndpoint mUsbEndpoint_in; //usb 读取端点
    /**
     * True only after a connect found both bulk endpoints; sendCommand and readData check it
     * before touching the connection.
     */
    public boolean isConnected;
    Android_API api;
    /**
     * Handles two actions: a permission result, which connects the device when granted, and a
     * detach, which closes the current connection whichever device was removed.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_USB_PERMISSION:
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE); // 获取UsbDevice对象
                        // 检查有没有权限
                        synchronized (this) {
                            // The granted flag defaults to false, so an intent without it counts
                            // as denied.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (usbDevice != null) {
                                    L.sdk("permission ok for device " + usbDevice);
                                    //连接usb设备
                                    isConnected = __usbConn(usbDevice);
                                }
                            } else {
                                L.sdk("permission denied for device " + usbDevice);
                            }
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    closeConnectDevice();
                    break;
                default:
                    break;
            }
        }
    };

    public XUsbConnectDeviceApi(Context activityOrService) {
        // Android_API supplies the receiver registration used by registerReceiver and
        // unRegisterReceiver.
        this.api = Android_API.getInstance(activityOrService);
        this.activityOrService = activityOrService;
        usbManager = (UsbManager) activityOrService.getSystemService(Context.USB_SERVICE);
    }

    /**
     * 获取所有的usb设备列表
     */
    public List<UsbDevice> getUsbDeviceList() {
        // Copies the manager's map values into a new list, so the result is never null and is
        // empty when no device is attached.
        List<UsbDevice> list = new ArrayList<>();
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = devices.values().iterator();
        int usbDeviceCount = devices.size();
        L.sdk("---usbDeviceCount=" + usbDeviceCount);
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            list.add(usbDevice);
        }
        return list;
    }

    /**
     * 通过USB设备的名字 获取USB设备
     */
    public UsbDevice getUsbDeviceByName(String deviceName) {
        // 检测设备列表
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        // The manager's map is keyed by device name, so an unknown name gives null.
        return devices.get(deviceName);
    }

    /**
     * 注册接收
     */
    public void registerReceiver() {
        //注册一个广播,用于获取权限
        api.registerBroadcastReceiver(usbReceiver, ACTION_USB_PERMISSION, UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    /**
     * 取消注册接收
     */
    public void unRegisterReceiver() {
        api.unregisterReceiver(usbReceiver);
    }

    /*连接设备
     *
     * */
    public void connectDevice(UsbDevice device) {
        L.sdk("正在连接设备...");
        // With permission, the connection is made synchronously; otherwise the call returns at
        // once and isConnected keeps its old value until the receiver handles the result.
        if (usbManager.hasPermission(device)) {
            // 连接usb设备
            isConnected = __usbConn(device);
        } else {
            // 系统把设备和用户的选择填入该Intent, 故须可变(FLAG_MUTABLE); 可变的PendingIntent须是显式的(指定本app包名)
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activityOrService, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(activityOrService.getPackageName()), PendingIntent.FLAG_MUTABLE);
            // 这一步是获取权限的对话框,用户选择连接或不连接
            usbManager.requestPermission(device, pendingIntent);
        }
    }

    /**
     * 断开设备
     */
    public void closeConnectDevice() {
        // The flag is cleared first, so sends and reads stop even when no connection is open, and
        // the interface is released before the connection closes. The endpoint fields are left as
        // they are, and isConnected guards their use.
        isConnected = false;
        if (mmConnection != null) {
            if (mmIntf != null) {
                mmConnection.releaseInterface(mmIntf);
            }
            mmConnection.close();
            mmConnection = null;
        }
    }

    /**
     * 发送指令
     */
    public void sendCommand(byte[] buffer) {
        // Nothing is sent when not connected or when the buffer is null or empty; the bulk
        // transfer blocks for at most 5 * 1000 = 5000 ms.
        if (!isConnected || mUsbEndpoint_out == null || buffer == null || buffer.length == 0) {
            return;
        }
        L.sdk("sendCommand,bufferSize=" + buffer.length);
        mmConnection.bulkTransfer(mUsbEndpoint_out, buffer, buffer.length, 5 * 1000);//发送字符串
    }

    /**
     * 读取数据
     */

    public byte[] readData() {
        // Without a connection with an in endpoint (e.g. after unplugging) an empty array is
        // returned. At most one packet is read. With a 64-byte max packet, a 10-byte reply still
        // returns all 64 bytes, the rest zero.
        if (!isConnected || mUsbEndpoint_in == null) {
            return new byte[0];
        }
        int maxPacketSize = mUsbEndpoint_in.getMaxPacketSize();// 获取每次接收的最大数据包大小
        byte[] response = new byte[maxPacketSize];
        ByteBuffer buffer = ByteBuffer.allocate(maxPacketSize);// 分配字节缓冲区
        UsbRequest request = new UsbRequest();
        // The request is bound to the current connection and the IN endpoint before it can be
        // queued.
        request.initialize(mmConnection, mUsbEndpoint_in);// 初始化以用于排队请求

        request.queue(buffer, maxPacketSize);// 在端点上对请求进行排队

        // requestWait blocks until some queued request on the connection completes. Only when that
        // request is this one is the buffer's backing array returned; otherwise the zero-filled
        // response array of the same size comes back.
        if (mmConnection.requestWait() == request) {// 等待下一个已完成的请求
            response = buffer.array();
            request.close();// 已完成的请求释放其资源
        }
        return response;
    }

    /*
     * 自动连接佳博打印机
     * */
    public void demoAutoConnectGPrinter() {
        // Picks the first listed device that demoCheckIsGprinterUsbDevice accepts and connects to
        // it; with no match, nothing happens.
        List<UsbDevice> usbDeviceList = getUsbDeviceList();
        if (usbDeviceList == null || usbDeviceList.size() == 0) {
            return;
        }

        UsbDevice usbDevice = null;
        for (UsbDevice __usbDevice : usbDeviceList) {
            if (demoCheckIsGprinterUsbDevice(__usbDevice)) {
                usbDevice = __usbDevice;
                break;
            }
        }
        if (usbDevice != null) {
            connectDevice(usbDevice);
        }
    }


    /**
     * Returns true only for the listed vendor and product id pairs and rejects every other device.
     */
    public boolean demoCheckIsGprinterUsbDevice(UsbDevice dev) {
        int pid = dev.getProductId();
        int devVendorId = dev.getVendorId();
        if (devVendorId == 34918 && pid == 256 || devVendorId == 1137 && pid == 85 || devVendorId == 6790 && pid == 30084 || (devVendorId == 26728 && pid == 256)
                || (devVendorId == 26728 && pid == 512) || (devVendorId == 26728 && pid == 768) || (devVendorId == 26728 && pid == 1024) || (devVendorId == 26728 && pid == 1280)
                || (devVendorId == 26728 && pid == 1536)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 连接USB设备
     */
    private boolean __usbConn(UsbDevice fdevice) {
        L.sdk("--UsbDevice=" + fdevice.getDeviceName() + ","
                + "getDeviceId=" + fdevice.getDeviceId() + ","
                + "getDeviceClass=" + fdevice.getDeviceClass() + ","
                + "getDeviceSubclass=" + fdevice.getDeviceSubclass() + ","
                + "getProductId=" + fdevice.getProductId() + ","
                + "getVendorId=" + fdevice.getVendorId() + "");
        // Checked again here because the receiver path also calls this routine. Without permission
        // nothing is reset, and the false result becomes isConnected.
        if (!usbManager.hasPermission(fdevice)) {
            L.sdk("USB is not permission");
            return false;
        }
        // All state is reset, so a failed attempt keeps no endpoints from an earlier device. An
        // open connection is released and closed first.
        closeConnectDevice();
        mmIntf = null;
        mmConnection = null;
        mUsbEndpoint_out = null;
        mUsbEndpoint_in = null;
        isConnected = false;
        int deviceCount = fdevice.getInterfaceCount();
        if (deviceCount > 0) {
            // Only interface 0 is used, so a device with no interfaces leaves mmIntf null and the
            // attempt fails below.
            mmIntf = fdevice.getInterface(0);
            L.sdk("--UsbInterface," + "Class=" + mmIntf.getInterfaceClass() + "," + "Subclass=" + mmIntf.getInterfaceSubclass() + "," + "Protocol=" + mmIntf.getInterfaceProtocol() + "");
        }
        if (mmIntf != null) {
            // 获取设备接口的通信通道。
            mmConnection = usbManager.openDevice(fdevice);
            // 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
            if (mmConnection != null && mmConnection.claimInterface(mmIntf, true)) {
                for (int i = 0; i < mmIntf.getEndpointCount(); i++) {
                    UsbEndpoint end = mmIntf.getEndpoint(i); // 获取设备接口的端点UsbEndpoint
                    // Only bulk endpoints are kept, and if several share a direction, the last one
                    // found wins.
                    if (end.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) { // 判断是否为批量端点
                        if (UsbConstants.USB_DIR_IN == end.getDirection()) { // 判断端点是接收还是发送
                            mUsbEndpoint_in = end; // 保存读端点
                        } else {
                            mUsbEndpoint_out = end; // 保存写端点
                        }
                    }
                }
            }
        }
        // Example: an interface with a bulk IN endpoint and an interrupt OUT endpoint leaves
        // mUsbEndpoint_out null, so the open connection is closed and false is returned.
        if (mUsbEndpoint_out != null && mUsbEndpoint_in != null) {
            L.sdk("--usb设备建立连接成功!");
        } else {
            L.sdk("--usb设备建立连接失败!");
            closeConnectDevice();// 已打开的连接(和已声明的接口)须释放
            return false;
        }
        return true;
    }
}
