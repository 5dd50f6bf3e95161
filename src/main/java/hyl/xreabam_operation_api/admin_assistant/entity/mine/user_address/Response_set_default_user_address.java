package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 设置默认收货地址的返回.
 */
public class Response_set_default_user_address extends BaseResponse_Reabam {
}
