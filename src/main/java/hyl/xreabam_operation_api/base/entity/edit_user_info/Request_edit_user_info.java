/*
 * Sends a new avatar URL or nickname; a field left null is simply not set in the request.
 */
package hyl.xreabam_operation_api.base.entity.edit_user_info;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 修改用户资料(只填要改的一项)
 */
public class Request_edit_user_info extends XRequest {
    public String headImageUrl;//头像地址
    public String nickName;//昵称
}
