/*
 * Carries one queued message: its retry counters, routing fields, timestamps and error data.
 * XQueueHandler stores lists of these as JSON and tells messages apart only by msgId.
 */
package hyl.xsdk.sdk.framework.controller.support.queue;

import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XBaseQueueMessage implements Serializable {
    public int defaultTryCount = 5;
    /**
     * Copies defaultTryCount when the object is built; changing defaultTryCount later leaves this
     * value as it is, but the regain methods reset it from defaultTryCount.
     */
    public int limitTryCount = defaultTryCount;
    public int errorLevel;

    //消息ID
    public String msgId;
    //消息原始值
    public String message_raw;
    public String message_socket;
    public boolean isAllDevicesMessage;
    public boolean isPriorityHandle;
    public boolean isRemoteSocketMessage;
    //错误信息/错误日志
    public String errorLog;

    public String serverIP;
    public int serverPort = -1;
    public String clientIP;
    public String deviceAddress;
    public String deviceName;

    public String createTime;
    public String modifyTime_first;
    public String modifyTime;

    public String completeTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XBaseQueueMessage that = (XBaseQueueMessage) o;
        // Identity is msgId alone, so list contains and remove treat two objects with the same id
        // as one message; two null ids also count as equal.
        return Objects.equals(msgId, that.msgId);
    }

    @Override
    public int hashCode() {
        // The hash uses msgId only, matching equals.
        return Objects.hash(msgId);
    }

    public List<XBaseDeviceScene> deviceScenesOfMessageBelongTo = new ArrayList<>();
}
