package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 新增/修改/删除收货地址的返回.
 */
public class Response_edit_user_address extends BaseResponse_Reabam {
}
