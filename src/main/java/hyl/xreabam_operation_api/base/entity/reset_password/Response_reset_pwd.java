package hyl.xreabam_operation_api.base.entity.reset_password;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 重置密码返回
 */
public class Response_reset_pwd extends BaseResponse_Reabam {
}
