/*
 * Requests one page of saved articles.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 收藏文章列表(分页)
 */
public class Request_shoucang_WZ_list extends XRequest {
    public int pageIndex;//页码
}
