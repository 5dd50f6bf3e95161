/*
 * Request for one order's full detail by id.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 订单详情
 */
public class Request_order_detail extends XRequest {
    public String orderId;//订单ID
}
