package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 货源分类列表
 */
public class Request_huoyuan_goods_type_list extends XRequest {
}
