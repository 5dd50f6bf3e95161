/*
 * Requests one page of recommended products.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 推荐商品(分页)
 */
public class Request_recommend_goods extends XRequest {
    public int pageIndex;//页码
}
