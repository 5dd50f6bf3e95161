/*
 * Requests one page of orders, optionally narrowed to a single status code.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 订单列表(分页)
 */
public class Request_order_list extends XRequest {
    public int pageIndex;//页码
    public String orderStatus;//订单状态, null: 全部
}
