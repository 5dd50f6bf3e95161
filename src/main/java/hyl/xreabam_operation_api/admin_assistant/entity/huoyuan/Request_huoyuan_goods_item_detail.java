/*
 * Request for the detail of one sourcing product, by item id.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 货源商品详情
 */
public class Request_huoyuan_goods_item_detail extends XRequest {
    public String itemId;//商品ID
}
