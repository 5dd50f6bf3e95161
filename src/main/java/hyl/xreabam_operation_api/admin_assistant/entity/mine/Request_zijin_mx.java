/*
 * Requests one page of account fund entries.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 资金明细(分页)
 */
public class Request_zijin_mx extends XRequest {
    public int pageIndex;//页码
}
