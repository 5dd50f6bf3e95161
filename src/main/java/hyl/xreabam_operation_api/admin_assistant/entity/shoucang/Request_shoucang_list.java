/*
 * Requests one page of favourites of the given esType.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 收藏商品列表(分页)
 */
public class Request_shoucang_list extends XRequest {
    public int pageIndex;//页码
    public String esType;//收藏类型 MItem
}
