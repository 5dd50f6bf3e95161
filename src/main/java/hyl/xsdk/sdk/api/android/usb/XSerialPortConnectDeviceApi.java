/*
 * Wraps a serial-port helper library. initSerialPort creates the helper and opens the device, and
 * the other methods do nothing until it has run, because each checks the shared helper field for
 * null. Outgoing commands are queued through the helper as hex text or raw bytes. Received data is
 * logged and passed on to an optional caller callback.
 */
package hyl.xsdk.sdk.api.android.usb;

import hyl.xsdk.sdk.api.android.utils.L;

import top.keepempty.sph.library.SerialPortHelper;
import top.keepempty.sph.library.SphCmdEntity;
import top.keepempty.sph.library.SphResultCallback;

/**
 * @描述 : 串口连接设备的api
 */
public class XSerialPortConnectDeviceApi {

    private SerialPortHelper serialPortHelper;

    /**
     * 连接设备
     * @param serialDevice 串口设备
     * @param baudRate 波特率
     * @param cacheForSize 读取消息时,缓冲区大小
     */
    public void initSerialPort(String serialDevice, int baudRate, int cacheForSize) {
        serialPortHelper = new SerialPortHelper(cacheForSize);
        serialPortHelper.openDevice(serialDevice, baudRate);
    }

    /*
     * 关闭并释放硬件
     * */
    public void closeSerialPort() {
        if (serialPortHelper == null) {return;}
        serialPortHelper.closeDevice();
    }

    public interface XISerialPortMsgCallback {
        void onReceiveData(SphCmdEntity entity);
    }
    
    /*
     * 设置接收串口消息的监听方法
     * */
    public void setReceiveMsgCallback(final XISerialPortMsgCallback callback) {
        if (serialPortHelper == null) {return;}
        serialPortHelper.setSphResultCallback(new SphResultCallback() {
            @Override
            public void onSendData(SphCmdEntity sendCom) {
                L.sdk("---serial串口发送命令:" + sendCom.commandsHex);
            }

            @Override
            public void onReceiveData(SphCmdEntity data) {
                L.sdk("---serial串口收到命令:" + data.commandsHex);
                if (callback != null) {
                    callback.onReceiveData(data);
                }
            }

            @Override
            public void onComplete() {
                L.sdk("---serial串口完成回调");
            }
        });
    }

    /*
     * 发送消息
     * 
     * @param sendHexTxt 十六进制文本
     *
     * */
    public void sendMsg(String sendHexTxt) {
        if (serialPortHelper == null) {return;}
        // The text is handed to the helper as hex digits and is not converted here.
        serialPortHelper.addCommands(sendHexTxt);
    }
    
    /*
     * 发送消息
     * */
    public void sendMsg(byte[] sendComBytes) {
        if (serialPortHelper == null) {return;}
        serialPortHelper.addCommands(sendComBytes);
    }
}
