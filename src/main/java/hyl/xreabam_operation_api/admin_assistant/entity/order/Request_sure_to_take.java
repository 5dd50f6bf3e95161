/*
 * Request to confirm receipt of a delivered order, by its id.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 确认收货
 */
public class Request_sure_to_take extends XRequest {
    public String orderId;//订单ID
}
