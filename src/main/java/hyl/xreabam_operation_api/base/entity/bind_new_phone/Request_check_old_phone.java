/*
 * Carries the current phone number and its SMS code, checked before a new number is bound.
 */
package hyl.xreabam_operation_api.base.entity.bind_new_phone;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 验证原手机号请求
 */
public class Request_check_old_phone extends XRequest {
    public String ucode;//原手机号
    public String mcode;//短信验证码
}
