/*
 * Queue message that carries one write job for a Bluetooth printer: the payload as chars, a string
 * or raw bytes, plus order identifiers, the paper width, a heartbeat flag with its byte command,
 * and whether a newline is added at the end.
 */
package hyl.xsdk.sdk.api.android.bluetooth.support;

import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;

import java.io.Serializable;

public class XBeanBluetoothDeviceMessageInfo extends XBaseQueueMessage implements Serializable {
    public char[] message_bluetooth_write_chars;
    /**
     * Marks the message as a keep-alive; the bytes for such a message are held in
     * command_heartbeatPacket.
     */
    public boolean isHeartbeatCommand;
    /**
     * 发送普通字符
     */
    public String message_bluetooth_write_str;
    /**
     * 发送指令,字节形式
     */
    public byte[] message_bluetooth_write_bytes;


    /**
     * Order fields are plain strings with no defaults, so each stays null until the sender sets
     * it.
     */
    public String orderType;
    public String orderId;

    /**
     * 消息的唯一标识
     */
    public String orderNo;
    public String templateId;
    public String templateType;

    /**
     * 消息需要打印的小票的尺寸,默认58
     */
    public int printerPaperSize = 58;

    /**
     * 蓝牙打印，心跳时仅仅需要的byte(s)们
     */
    public byte[] command_heartbeatPacket = {0x10, 0x04, 0x01};


    /**
     * 消息结束后是否自动添加 换行符
     */
    public boolean isMessageEndAutoAddNewLine = true;

}
