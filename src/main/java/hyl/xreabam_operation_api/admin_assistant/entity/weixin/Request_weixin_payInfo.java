/*
 * Requests WeChat payment parameters to recharge the account by money, mirroring the Alipay
 * recharge request.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.weixin;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 充值: 微信签名
 */
public class Request_weixin_payInfo extends XRequest {
    public String bizType;//业务类型 recharge
    public double money;//金额
}
