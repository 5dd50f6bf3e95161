/*
 * Request for the gifts that one purchase-list line may claim.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 进货单行可选赠品
 */
public class Request_GiftsList extends XRequest {
    public String id;//进货单行ID
}
