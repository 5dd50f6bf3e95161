/*
 * Request to buy an earlier order's items again.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 再次购买
 */
public class Request_ReBuy extends XRequest {
    public String orderId;//订单ID
}
