package hyl.xreabam_operation_api.base.entity.reset_password;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 修改密码返回
 */
public class Response_update_pwd extends BaseResponse_Reabam {
}
