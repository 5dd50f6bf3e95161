/*
 * Extends TalvoniaApplication to supply app-specific settings: an app type label, config values
 * read from string resources, a UPYUN_API instance created in initialize(), and true for both the
 * Volley and OkHttp switches. It also keeps process-wide static state that screens share: the
 * login response, refresh flags for index fragments, the current order id, number and type, the
 * top-up versus payment mode, and the current submitted order and cart confirmation. Static fields
 * last only as long as the process and are not saved anywhere in the shown code. The file ends
 * with the broadcast action name strings.
 */
package com.talvonia.adminassistant;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_submit_order;
import hyl.xreabam_operation_api.base.TalvoniaApplication;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xsdk.sdk.api.android.other_api.upyun.UPYUN_API;

public class MyApplication extends TalvoniaApplication {

    /**
     * Assigned only in initialize(), so it stays null until that method has run.
     */
    public static UPYUN_API upyun_api;
    public static String upYunPath;

    /**
     * LoginActivity sets this after a successful login, so it is null on any path that has not
     * logged in during this process.
     */
    public static Response_Login responseLogin;
    public static boolean isUpdateIndexWebViewFragment = false;//是否更新主页-业务农场
    public static boolean isUpdateIndexJHDFragment = false;//是否更新主页-拿货单
    public static boolean isJianSuanChongZhi;
    public static String orderId;//"添加地址时，所属订单";
    public static String orderNo;//"结算成功时必需";//点击结算时，设置此ORDERNO，
    public static String orderType;//"生成订单的方式"//点击结算时，设置此ORDERTYPE，
    public static String isCZorZF = "ZF";//"充值还是支付。";
    public static double payAmount;//"充值时的金额";
    public static String failMoney;//失败余额
    public static Response_submit_order currentResponse_submit_order;//当前生成的订单。
    public static Response_confirm_order_gwc response_confirm_order_gwc;//当前选中购物车中的"购物车商品信息"。

    @Override
    public String getAPPType() {
        return "管理助手";
    }

    @Override
    public void setTalvoniaConfig(TalvoniaConfig talvoniaConfig) {
        // Every value comes from a string resource rather than a literal, so pointing the app at
        // another host or app id means editing resources, not this method.
        talvoniaConfig.setXHostUrl(getString(R.string.URL_HOST));
        talvoniaConfig.setXUpdateAppTag(getString(R.string.Update_App_Type));
        talvoniaConfig.URL_H5 = getString(R.string.URL_H5);
        talvoniaConfig.WX_APPID= getString(R.string.WX_AppId);
        talvoniaConfig.VersionType= getString(R.string.version_type);
    }

    @Override
    public void initialize() {
        // getInstance() is a factory call; the result is kept in the static field so every screen
        // uses the same object.
        upyun_api = UPYUN_API.getInstance();
    }

    @Override
    public boolean isEnableVolley() {
        // Both this switch and isEnableOkHttp return true, so the base class gets both HTTP stacks
        // enabled.
        return true;
    }

    @Override
    public boolean isEnableOkHttp() {
        return true;
    }


    // Broadcast action names
    public static String Broadcast_Action_change_Fragment_of_IndexActivity = "红豆生南国,春来发几枝.";
    public static String Broadcast_Action_update_order_commit = "好雨知时节,当春乃发生.";
    public static String Broadcast_Action_update_order_commit_after_chongzhi = "野火烧不尽,春风吹又生.";
    public static String Broadcast_Action_update_hy_fenlei_list = "清明时节雨纷纷,路上行人欲断魂.";


    public static String Broadcast_Action_goBack_fx_webview = "春眠不觉晓,处处闻啼鸟.";
    //在主页,连点两次退出App。
    public static String Broadcast_Action_notifyIndexActivity_clickTwiceToExitApp = "不知细叶谁裁出,二月春风似剪刀.";
    public static String Broadcast_Action_Get_User_Info = "南朝四百八十寺,多少楼台烟雨中.";
    public static String Broadcast_Action_Update_User_Info = "春风又到江南岸,明月何时照我还?";
    public static String Broadcast_Action_Update_footerbar_GWC_Count = "春色满园关不住,一枝红杏出墙来.";
    public static String Broadcast_Action_Update_User_Account = "竹外桃花三两枝,春江水暖鸭先知.";
    public static String Broadcast_Action_Update_OrderList = "春入河边草,花开水上槎.";
    public static String Broadcast_Action_Change_JHDFragmentTitle = "人闲桂花落,夜静春山空.";
    public static final String Broadcast_Action_Update_Search_List = "白帝城头春草生,白盐山下蜀江清.";
    public static String Broadcast_Action_Update_Address = "山桃红花满上头,蜀江春水拍山流.";
    public static String Broadcast_Action_Update_IndexWebViewFragment = "春早见花枝,朝朝恨发迟.";
    public static String Broadcast_Action_Update_ShouChang_Goods = "自从雪里唱新曲,直到三春花尽时.";
}
