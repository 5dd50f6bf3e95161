package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 取消订单的返回.
 */
public class Response_cancel_order extends BaseResponse_Reabam {
}
