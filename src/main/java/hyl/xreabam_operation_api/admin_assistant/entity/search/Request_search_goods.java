/*
 * Requests one page of products matching a keyword.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 搜索商品(分页)
 */
public class Request_search_goods extends XRequest {
    public int pageIndex;//页码
    public String keyWord;//关键字
}
