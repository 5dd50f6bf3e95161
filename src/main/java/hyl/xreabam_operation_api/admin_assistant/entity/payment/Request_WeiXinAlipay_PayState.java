/*
 * Polls a WeChat or Alipay payment by the tradeNo its signing response returned.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 查询支付/充值状态
 */
public class Request_WeiXinAlipay_PayState extends XRequest {
    public String tradeNo;//交易号
}
