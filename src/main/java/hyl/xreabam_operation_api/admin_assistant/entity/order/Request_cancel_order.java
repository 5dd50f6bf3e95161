/*
 * Request to cancel one order by its id.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 取消订单
 */
public class Request_cancel_order extends XRequest {
    public String orderId;//订单ID
}
