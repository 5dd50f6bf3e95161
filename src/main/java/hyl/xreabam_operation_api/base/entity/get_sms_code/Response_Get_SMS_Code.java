package hyl.xreabam_operation_api.base.entity.get_sms_code;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取短信验证码返回（提示信息在 ResultString）
 */
public class Response_Get_SMS_Code extends BaseResponse_Reabam {
}
