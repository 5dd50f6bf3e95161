/*
 * Signed WeChat payment parameters, used by both the order payment and the recharge responses.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.weixin;

/**
 * 微信支付参数.
 */
public class Bean_weinxin_SignInfo {
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
