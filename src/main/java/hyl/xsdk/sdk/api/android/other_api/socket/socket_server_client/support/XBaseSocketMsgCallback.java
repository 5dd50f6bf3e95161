/*
 * Serializable record of whether the message with msgId was sent, plus the device it concerned.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

import java.io.Serializable;

/**
 * 用来回调确保消息发送成功或失败
 */
public class XBaseSocketMsgCallback implements Serializable {
    public String msgId;//消息id
    public boolean isSucceed;//是否成功
    public String deviceName;//设备名称
    public String deviceAddress;//设备地址
}
