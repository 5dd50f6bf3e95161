/*
 * Request to mark one saved delivery address, by its id, as the default.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 设为默认收货地址
 */
public class Request_set_default_user_address extends XRequest {
    public String addressId;//收货地址ID
}
