package hyl.xreabam_operation_api.base.entity.login;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取账号信息返回
 */
public class Response_loginInfo extends BaseResponse_Reabam {
}
