package hyl.xreabam_operation_api.base.entity.edit_user_info;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 修改用户信息返回
 */
public class Response_edit_user_info extends BaseResponse_Reabam {
}
