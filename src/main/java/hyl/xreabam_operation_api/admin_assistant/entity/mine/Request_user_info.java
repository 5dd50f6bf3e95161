package hyl.xreabam_operation_api.admin_assistant.entity.mine;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: B2B账户信息
 */
public class Request_user_info extends XRequest {
}
