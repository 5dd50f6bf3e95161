/*
 * Wraps one Order_Detail for the order detail request.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 订单详情.
 */
public class Response_order_detail extends BaseResponse_Reabam {
    public Order_Detail order;//订单
}
