/*
 * Alipay order payment response; tradeNo is what Request_WeiXinAlipay_PayState sends to check the
 * outcome.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 订单支付宝支付下单的返回.
 */
public class Response_pay_alipay extends BaseResponse_Reabam {
    public String signInfo;//交给支付宝 SDK 的签名串
    public String tradeNo;//交易号
}
