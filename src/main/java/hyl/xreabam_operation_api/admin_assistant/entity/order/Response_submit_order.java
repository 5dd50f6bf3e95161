/*
 * Result of placing an order; orderId, orderType and payAmount match the fields that the payment
 * requests send.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 提交订单的返回.
 */
public class Response_submit_order extends BaseResponse_Reabam {
    public String orderNo;//订单号
    public String orderId;//订单id
    public String orderType;//订单类型
    public double payAmount;//应付金额
}
