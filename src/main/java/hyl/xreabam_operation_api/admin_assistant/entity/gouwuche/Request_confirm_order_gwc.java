/*
 * Request for the checkout figures; the planId and pid chosen here are sent again in
 * Request_submit_order when the order is placed.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 进货单确认订单(结算信息)
 */
public class Request_confirm_order_gwc extends XRequest {
    public String deliveryType;//配送方式, shsm: 送货上门
    public double expressFee;//运费
    public String planId;//促销方案ID
    public String pid;//赠品ID
    public String deliveryDate;//交货日期
}
