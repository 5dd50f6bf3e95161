/*
 * Socket device record whose identity is the side flag plus IP and port.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support;

import hyl.xsdk.sdk.api.android.base.XBaseDeviceInfo;

import java.util.Objects;

/**
 * socket中使用到的设备对象
 */
public class XSocketDeviceInfo extends XBaseDeviceInfo {
    public boolean isSingleChannel = true;//是否单个业务通道
    public boolean isServerSocket;// 是否服务端
    public String deviceIP;//设备IP
    public int devicePort;//设备端口
    public XSocketDeviceInfo() {
    }

    public XSocketDeviceInfo(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public XSocketDeviceInfo(int devicePort) {
        this.devicePort = devicePort;
    }

    /**
     * Both equals and hashCode use only isServerSocket, deviceIP and devicePort, so
     * isSingleChannel and inherited fields never matter. For example, new XSocketDeviceInfo(8080)
     * equals another new XSocketDeviceInfo(8080), since both have a null IP and isServerSocket
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XSocketDeviceInfo that = (XSocketDeviceInfo) o;
        return isServerSocket == that.isServerSocket &&
                devicePort == that.devicePort &&
                Objects.equals(deviceIP, that.deviceIP);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isServerSocket, deviceIP, devicePort);
    }
}
