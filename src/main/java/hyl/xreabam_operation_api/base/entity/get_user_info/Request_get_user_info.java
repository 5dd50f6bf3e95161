package hyl.xreabam_operation_api.base.entity.get_user_info;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 用户资料
 */
public class Request_get_user_info extends XRequest {
}
