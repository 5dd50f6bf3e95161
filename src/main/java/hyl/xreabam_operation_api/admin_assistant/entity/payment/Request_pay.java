/*
 * Pays an order from the account; orderId, orderType and payAmount come from
 * Response_submit_order.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 支付订单(余额支付)
 */
public class Request_pay extends XRequest {
    public String orderId;//订单ID
    public String orderType;//订单类型
    public String payType;//支付方式
    public double payAmount;//支付金额
}
