/*
 * WeChat recharge response; tradeNo is later used to poll the payment status.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.weixin;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 充值(微信)下单的返回.
 */
public class Response_weixin_payInfo extends BaseResponse_Reabam {
    public Bean_weinxin_SignInfo signInfo;//微信支付参数
    public String tradeNo;//充值交易号
}
