/*
 * Wraps the WeChat open SDK. init stores the app id and creates and registers an IWXAPI in static
 * fields. pay later reads both to build a PayReq from server-signed values and hand it to WeChat,
 * so pay must follow init.
 */
package hyl.xsdk.sdk.api.android.other_api;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 微信开放SDK(com.tencent.mm.opensdk)的封装: 注册appId, 用服务器给的签名信息调起微信支付.
 * 支付结果由微信回调 包名.wxapi.WXPayEntryActivity.
 */
public class XWeiXinUtils {

    public static IWXAPI iwxapi;
    public static String appId;

    /**
     * 用 appId 建立并注册到微信
     */
    public static void init(Context context, String wxAppId) {
        appId = wxAppId;
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, false);
        iwxapi.registerApp(wxAppId);
    }

    /**
     * 调起微信支付(先 init)
     *
     * @param extData 原样带回 PayResp.extData 的数据
     * @return 是否已发出支付请求; 未 init, 未安装微信或版本太低不支持支付时为 false
     */
    public static boolean pay(String partnerId, String prepayId, String packageValue, String nonceStr,
                              String timeStamp, String sign, String extData) {
        if (iwxapi == null) {
            L.sdk("XWeiXinUtils: 未init");
            return false;
        }
        // Both checks run before the request is built, so nothing is sent when WeChat is missing
        // or its supported API level is below the SDK's pay level.
        if (!iwxapi.isWXAppInstalled() || iwxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            L.sdk("XWeiXinUtils: 未安装微信或版本太低不支持支付");
            return false;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.extData = extData;
        // true only means the request reached WeChat, not that payment succeeded.
        return iwxapi.sendReq(req);
    }
}
