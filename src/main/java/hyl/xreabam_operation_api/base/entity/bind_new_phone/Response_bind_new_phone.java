package hyl.xreabam_operation_api.base.entity.bind_new_phone;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 绑定新手机号返回
 */
public class Response_bind_new_phone extends BaseResponse_Reabam {
}
