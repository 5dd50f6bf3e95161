/*
 * Asks the server to text a verification code of type msgType to mobile.
 */
package hyl.xreabam_operation_api.base.entity.get_sms_code;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 获取短信验证码请求
 */
public class Request_Get_SMS_Code extends XRequest {
    public String mobile;
    public String msgType;//短信类型
}
