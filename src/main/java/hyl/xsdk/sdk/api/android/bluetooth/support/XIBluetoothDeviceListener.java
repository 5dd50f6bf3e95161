/*
 * Callback contract for a Bluetooth socket device, where every callback names the device by name
 * and address. Write outcomes also carry the message info that was written, and failures add an
 * error level and log text.
 */
package hyl.xsdk.sdk.api.android.bluetooth.support;

/**
 * 蓝牙socket设备的连接、写入和接收回调
 */
public interface XIBluetoothDeviceListener {

    void notifyConnectedBluetoothDevice(String deviceName, String deviceAddress);

    void notifyDisconnectedBluetoothDevice(String deviceName, String deviceAddress);

    void notifyReceiveBluetoothDeviceMessage(String deviceName, String deviceAddress, String msg);

    void notifyWriteBluetoothDeviceSucceed(String deviceName, String deviceAddress, XBeanBluetoothDeviceMessageInfo msg);

    /**
     * @param errorLevel 错误级别
     * @param errorLog   错误信息
     */
    void notifyWriteBluetoothDeviceFailed(String deviceName, String deviceAddress, int errorLevel, String errorLog, XBeanBluetoothDeviceMessageInfo msg);
}
