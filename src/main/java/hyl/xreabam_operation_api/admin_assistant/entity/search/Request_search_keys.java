/*
 * Asks for search keywords; count says how many to return.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 搜索关键字
 */
public class Request_search_keys extends XRequest {
    public int count;//条数
}
