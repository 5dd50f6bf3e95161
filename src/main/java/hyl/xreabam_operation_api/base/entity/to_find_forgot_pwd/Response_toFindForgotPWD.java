/*
 * Result of the recovery phone check; its ucode and vcode must be copied into Request_reset_pwd.
 */
package hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 忘记密码：验证手机号返回，重置密码时带回 ucode 和 vcode
 */
public class Response_toFindForgotPWD extends BaseResponse_Reabam {
    public String ucode;
    public String vcode;
}
