package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 余额支付订单的返回.
 */
public class Response_pay extends BaseResponse_Reabam {
}
