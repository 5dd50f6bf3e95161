package hyl.xreabam_operation_api.admin_assistant.entity.pay_types;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 支付方式列表
 */
public class Request_pay_types_list extends XRequest {
}
