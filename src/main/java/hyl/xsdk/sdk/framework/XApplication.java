/*
 * Sets up the framework when the application process starts. onCreate runs a fixed sequence: the
 * Android_API instance, the subclass's XConfig, the two request switches copied into XTempData,
 * the socket and Bluetooth control tools, and finally the subclass's init hook. init can therefore
 * rely on everything set before it.
 */
package hyl.xsdk.sdk.framework;

import android.app.Application;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothDeviceOutputControlUtils;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XServerAndClientSocketControlUtils;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.api.operation.base.model.XConfig;

/**
 * 框架的 Application: 启动时建 Android_API 和 XConfig, 记下网络请求的开关, 再调用 init()
 */
public abstract class XApplication extends Application {

    /**
     * 后台中心配置信息, 由 initXConfig() 建立
     */
    public XConfig xConfig;

    public Android_API api;

    @Override
    public void onCreate() {
        super.onCreate();
        // api 先建: 它设置 XSharePreferencesUtils 的 Context, 配置可能要读
        api = Android_API.getInstance(this);
        // xConfig is still null while initXConfig runs, so that method must not read the field.
        xConfig = initXConfig();
        XTempData.isEnableVolley = isEnableVolley();
        XTempData.isEnableOkHttp = isEnableOkHttp();
        // 设备控制工具(蓝牙/socket 的广播命令)要先有 Context
        XServerAndClientSocketControlUtils.init(this);
        XBluetoothDeviceOutputControlUtils.init(this);
        init();
    }

    /**
     * 建立配置信息
     */
    public abstract XConfig initXConfig();

    /**
     * 初始化 (xConfig, api 已可用)
     */
    public abstract void init();

    /**
     * 是否启用 volley 请求
     */
    public abstract boolean isEnableVolley();

    /**
     * 是否启用 okhttp 请求
     */
    public abstract boolean isEnableOkHttp();
}
