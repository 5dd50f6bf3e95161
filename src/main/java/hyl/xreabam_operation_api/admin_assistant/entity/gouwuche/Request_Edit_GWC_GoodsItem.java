/*
 * Request to change one product in the purchase list, named by item and spec: either its quantity
 * or its selected flag.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 修改进货单商品
 */
public class Request_Edit_GWC_GoodsItem extends XRequest {
    public String isAdd;//N: quantity 为新数量
    public String isSelect;//是否选中 Y/N
    public String itemId;//商品ID
    public String specId;//规格ID
    /**
     * Declared long here, while the purchase-list lines hold quantity as int.
     */
    public long quantity;//数量
}
