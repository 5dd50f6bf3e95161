package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 收货地址列表
 */
public class Request_user_address_list extends XRequest {
}
