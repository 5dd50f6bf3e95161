/*
 * First step of password recovery: the phone number and SMS code to verify.
 */
package hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 忘记密码：验证手机号请求
 */
public class Request_toFindForgotPWD extends XRequest {
    public String ucode;//手机号
    public String mcode;//短信验证码
}
