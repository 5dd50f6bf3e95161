/*
 * Login request; loginWord holds the MD5 of the password, such as Android_API.md5 yields, rather
 * than plain text.
 */
package hyl.xreabam_operation_api.base.entity.login;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 登录请求
 */
public class Request_Login extends XRequest {
    public String mobile;//登录账号
    public String loginWord;//md5密码
    public String appVersion;
    public String loginType;//登录端类型
    public String appType;//app类型
    public String jpushRegId;//推送ID
}
