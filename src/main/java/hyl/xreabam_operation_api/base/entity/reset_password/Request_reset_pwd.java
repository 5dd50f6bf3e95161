/*
 * Final step of a forgotten-password reset: ucode and vcode come from Response_toFindForgotPWD,
 * passwords as MD5.
 */
package hyl.xreabam_operation_api.base.entity.reset_password;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 忘记密码：重置密码请求
 */
public class Request_reset_pwd extends XRequest {
    public String passwd;//md5新密码
    public String rpasswd;//md5确认密码
    public String ucode;
    public String vcode;
}
