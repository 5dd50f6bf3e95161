/*
 * Sends the old password and the new one twice to change the password of the account.
 */
package hyl.xreabam_operation_api.base.entity.reset_password;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 修改密码请求（均为md5）
 */
public class Request_update_pwd extends XRequest {
    public String loginWord;//旧密码
    public String newPassword;
    public String rNewPassword;
}
