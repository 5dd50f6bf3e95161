/*
 * Result of the old-phone check; its vcode is sent back in Request_bind_new_phone.
 */
package hyl.xreabam_operation_api.base.entity.bind_new_phone;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 验证原手机号返回
 */
public class Response_check_old_phone extends BaseResponse_Reabam {
    public String vcode;//绑定新手机号时带回
}
