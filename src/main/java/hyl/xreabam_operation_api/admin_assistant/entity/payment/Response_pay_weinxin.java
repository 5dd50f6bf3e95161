/*
 * WeChat order payment response: signInfo holds the parameters as a Bean_weinxin_SignInfo, and
 * tradeNo is sent later to poll the payment status.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Bean_weinxin_SignInfo;
import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 订单微信支付下单的返回.
 */
public class Response_pay_weinxin extends BaseResponse_Reabam {
    public Bean_weinxin_SignInfo signInfo;//微信支付参数
    public String tradeNo;//交易号
}
