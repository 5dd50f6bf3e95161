/*
 * Asks for an Alipay signature to pay an order, using the id, type and amount from the submit
 * result.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 支付订单: 支付宝签名
 */
public class Request_pay_alipay extends XRequest {
    public String orderId;//订单ID
    public String orderType;//订单类型
    public double payAmount;//支付金额
}
