/*
 * Profile returned by the server: company, avatar URL, nickname in userName and phone number in
 * userCode.
 */
package hyl.xreabam_operation_api.base.entity.get_user_info;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取用户信息返回
 */
public class Response_get_user_info extends BaseResponse_Reabam {
    public String companyName;
    public String headImageUrl;//头像
    public String userName;//昵称
    public String userCode;//手机号
}
