/*
 * Wraps the B2B account summary in userInfo.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * B2B 账户信息.
 */
public class Response_user_info extends BaseResponse_Reabam {
    public UserInfo_Bean userInfo;//账户信息
}
