/*
 * Payment status poll result, carrying the recharge amount in rechargeInfo.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 充值支付状态.
 */
public class Response_WeiXinAlipay_PayState extends BaseResponse_Reabam {
    public Bean_RechargeInfo_WeiXinAlipay rechargeInfo;//充值信息
}
