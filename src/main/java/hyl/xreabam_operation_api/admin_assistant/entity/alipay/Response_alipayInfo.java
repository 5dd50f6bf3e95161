/*
 * Alipay recharge result; the tradeNo returned here is what Request_WeiXinAlipay_PayState sends
 * later to check whether the payment went through.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.alipay;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 充值(支付宝)下单的返回: 签名串与交易号.
 */
public class Response_alipayInfo extends BaseResponse_Reabam {
    public String signInfo;//交给支付宝 SDK 的签名串
    public String tradeNo;//充值交易号, 用于查询支付状态
}
