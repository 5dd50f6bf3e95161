/*
 * Carries the new number, its SMS code and the vcode returned by the old-phone check.
 */
package hyl.xreabam_operation_api.base.entity.bind_new_phone;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 绑定新手机号请求
 */
public class Request_bind_new_phone extends XRequest {
    public String ucode;//新手机号
    public String mcode;//短信验证码
    public String vcode;//验证原手机号时返回的 vcode
}
