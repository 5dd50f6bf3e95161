/*
 * Serializable record of one device's names, category, flags and scene list, all in public mutable
 * fields. Strings default to empty, the reconnect and enable flags to true, isConnected to false,
 * and the scene list starts empty.
 */
package hyl.xsdk.sdk.api.android.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
public class XBaseDeviceInfo implements Serializable {

    public String deviceName = "";//设备名称
    public String nickName = "";//设备别名

    public boolean isAutoReconnect = true;

    public String customType = "";//分类

    public boolean isEnable = true;//设备是否可用

    public boolean isConnected;//是否连接上

    public List<XBaseDeviceScene> scenes = new ArrayList<>();//设备场景列表
}
