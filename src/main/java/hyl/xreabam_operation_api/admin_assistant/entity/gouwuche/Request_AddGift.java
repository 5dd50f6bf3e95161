/*
 * Request to attach a gift to a purchase-list line, naming the line by id and the gift by pid.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 进货单行选择赠品
 */
public class Request_AddGift extends XRequest {
    public String id;//进货单行ID
    public String pid;//赠品ID
}
