/*
 * Logout request carrying the login-side type, like Request_Login.loginType.
 */
package hyl.xreabam_operation_api.base.entity.logout;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 登出请求
 */
public class Request_Logout extends XRequest {
    public String loginType;
}
