package hyl.xreabam_operation_api.base.entity.login;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 获取账号信息请求（无参数）
 */
public class Request_loginInfo extends XRequest {
}
