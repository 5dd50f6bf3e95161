package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 再次购买的返回.
 */
public class Response_ReBuy extends BaseResponse_Reabam {
}
