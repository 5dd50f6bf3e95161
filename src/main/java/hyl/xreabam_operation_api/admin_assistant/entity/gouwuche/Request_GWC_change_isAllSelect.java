/*
 * Request to select or deselect every purchase-list line in one call.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 进货单全选/全不选
 */
public class Request_GWC_change_isAllSelect extends XRequest {
    public String isSelect;//Y/N
}
