/*
 * Gives the device's Wi-Fi IPv4 address as dotted text through a lazily created shared instance.
 */
package hyl.xsdk.sdk.api.android.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi 信息(本机在wifi网络中的IP), 需要权限 ACCESS_WIFI_STATE
 */
public class Wifi_API {

    private static Wifi_API wifiApi;
    private WifiManager wifiManager;

    private Wifi_API(Context context) {
        // The application Context is used, so the static instance does not hold on to an Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized Wifi_API getInstance(Context context) {
        if (wifiApi == null) {
            wifiApi = new Wifi_API(context);
        }
        return wifiApi;
    }

    /**
     * @return 本机wifi IP, 如 "192.168.1.8"; 未连接wifi时 "0.0.0.0"
     */
    public String getIpAddressStr() {
        // getIpAddress 为小端序的int
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // The lowest byte comes first: ip 0x0801A8C0 gives 192.168.1.8. >> is an arithmetic shift,
        // but each & 0xff keeps the part in 0 to 255.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
