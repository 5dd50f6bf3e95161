/*
 * Process-wide static holder for session values and shared app state. Token id, token, group id
 * and user token are cached in static fields and saved through XSharePreferencesUtils: each getter
 * reloads from storage when its cache is empty, and each setter updates both the cache and
 * storage, so the values survive a process restart. The remaining fields are plain static flags
 * and lists with no persistence and no synchronization.
 */
package hyl.xsdk.sdk.api.operation.base;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 保存此app的临时数据
 */

public class XTempData {
    /****************************************  、app的临时数据 、  ****************************************/
    private static String TokenId;
    /**
     * Each cached field is paired with a saved key made of "X_" plus the field's name, which the
     * getters and setters below read and write.
     */
    private static String Token;
    private static String GroupId;
    private static String UserToken;

    /****************************************  、XConfig中有关服务的配置信息、  ****************************************/

    public static String getTokenId() {
        // A null or empty cache triggers a reload from storage. A stored empty value is therefore
        // read again on every call.
        if (TextUtils.isEmpty(TokenId)) TokenId = XSharePreferencesUtils.getString("X_TokenId");
        return TokenId;
    }

    public static void setTokenId(String token_id) {
        TokenId = token_id;
        // Saved immediately under "X_TokenId", the same key that XOperationAPI.getXTokenId reads
        // when there is no XConfig.
        XSharePreferencesUtils.saveString("X_TokenId", token_id);
    }

    public static String getToken() {
        // Uses the same lazy reload as getTokenId, from "X_Token".
        if (TextUtils.isEmpty(Token)) Token = XSharePreferencesUtils.getString("X_Token");
        return Token;
    }

    public static void setToken(String token) {
        Token = token;
        // Saved under "X_Token", which XOperationAPI.getXToken reads when there is no XConfig.
        XSharePreferencesUtils.saveString("X_Token", token);
    }

    public static String getGroupId() {
        // Reloads from "X_GroupId" whenever the cache is null or empty.
        if (TextUtils.isEmpty(GroupId)) GroupId = XSharePreferencesUtils.getString("X_GroupId");
        return GroupId;
    }

    public static void setGroupId(String GroupId) {
        // The parameter has the same name as the field, so the class name is needed to assign to
        // the field.
        XTempData.GroupId = GroupId;
        XSharePreferencesUtils.saveString("X_GroupId", GroupId);
    }

    public static String getUserToken() {
        // Reloads from "X_UserToken" whenever the cache is null or empty.
        if (TextUtils.isEmpty(UserToken)) UserToken = XSharePreferencesUtils.getString("X_UserToken");
        return UserToken;
    }

    public static void setUserToken(String UserToken) {
        // Written by XOperationAPI.saveAndInitAllLogInfoForSAPMTC through this setter.
        XTempData.UserToken = UserToken;
        XSharePreferencesUtils.saveString("X_UserToken", UserToken);
    }

    /****************************************  、本app活动中的activity、 (静态引用会占用此app内存)***********************************************/
    public static List<Activity> app_activities = new ArrayList<>();
    /**
     * Both static lists keep strong references. Nothing in this class removes entries, so each
     * Activity or Service that is added stays reachable until some other code removes it.
     */
    public static List<Service> app_services = new ArrayList<>();

    /**
     * 是否启用okhttp post/get
     */
    public static boolean isEnableOkHttp;

    /**
     * 是否启用volley post/get
     */
    public static boolean isEnableVolley;

    /****************************************  、本app,若使用mengceng时, 根底色的颜色值、  ****************************************/

    /**
     * 本app,若使用mengceng时, 根底色的颜色值
     */
    public static String activityMengcengColor = "#99000000";


    /****************************************  、本app上次打开的activity名、  ****************************************/
    /**
     * 本app上次打开的activity，注意，不能是遮罩层
     */
    public static String mengcengOpenActivityName = "";


    /****************************************  、本app,是否使用过 printer类的写法, 判断是否要断开打印机、  ****************************************/
    /**
     * 本app,是否使用过 printer类的写法, 判断是否要断开打印机
     */
    public static boolean isConnectPrinter = false;

    /**
     * 本app,是否使用过 mengceng类的写法, return键,返回到上一次打开的activity,false表示不在；true表示在
     */
    public static boolean isActivityMengcengLeftOpen = false;

    /****************************************  、x工具类 功能临时数据   ****************************************/
    /**
     * 本地x蓝牙 设备名
     */
    public static String XDevicesName = "XDevicesName";

    /**
     * 本地x蓝牙 扫描设备列表
     */
    public static List<BluetoothDevice> scanBluetoothDeviceList = new ArrayList<>();

    /**
     * 更多设备同时连接
     */
    public static boolean isMoreDevicesConnectedAtTheSameTime = false;
}
