package hyl.xreabam_operation_api.base.entity.logout;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 登出返回
 */
public class Response_Logout extends BaseResponse_Reabam {
}
