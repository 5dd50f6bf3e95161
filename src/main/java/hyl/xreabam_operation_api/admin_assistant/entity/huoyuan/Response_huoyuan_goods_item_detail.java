/*
 * Detail response with a product's unit price and how many are already in the purchase list.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 货源商品详情.
 */
public class Response_huoyuan_goods_item_detail extends BaseResponse_Reabam {
    public int shopCartQty;//进货单中的数量
    public double dealPrice;//单价
}
