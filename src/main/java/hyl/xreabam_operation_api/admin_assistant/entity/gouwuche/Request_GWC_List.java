/*
 * Request for the purchase list; listType picks which lines come back.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 进货单(购物车)列表
 */
public class Request_GWC_List extends XRequest {
    public String listType;//A: 全部行
}
