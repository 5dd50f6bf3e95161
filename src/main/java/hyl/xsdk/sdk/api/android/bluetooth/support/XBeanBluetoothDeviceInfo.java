/*
 * Plain data holder for one Bluetooth device. It adds an address and a receipt paper width to the
 * base device info. Two instances are equal when their addresses match, so lists, sets and maps
 * keep one entry per device whatever its name.
 */
package hyl.xsdk.sdk.api.android.bluetooth.support;

import hyl.xsdk.sdk.api.android.base.XBaseDeviceInfo;

import java.util.Objects;

public class XBeanBluetoothDeviceInfo extends XBaseDeviceInfo {

    public String deviceAddress;

    /**
     * 支持的打印机类型，默认80型号
     */
    public int printerPagerSize = 80;


    public XBeanBluetoothDeviceInfo() {
        super();
    }

    public XBeanBluetoothDeviceInfo(String deviceName, String deviceAddress) {
        super();
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XBeanBluetoothDeviceInfo entity = (XBeanBluetoothDeviceInfo) o;
        // Name and paper width are ignored, so two entries with the same address but different
        // names are equal; two null addresses are also equal.
        return Objects.equals(deviceAddress, entity.deviceAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the one field that equals compares, so equal objects always give the same hash.
        return Objects.hash(deviceAddress);
    }
}
