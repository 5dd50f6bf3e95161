/*
 * Places the order from the purchase list, repeating the promotion, gift and delivery date chosen
 * at checkout together with the address and the payment method. Response_submit_order then returns
 * the order id, type and amount that the payment requests need.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 提交订单
 */
public class Request_submit_order extends XRequest {
    public String deliveryType;//配送方式, shsm: 送货上门
    public double expressFee;//运费
    public String consignee;//收货人
    public String consiPhone;//收货人电话
    public String conAddress;//收货地址
    public String remark;//备注
    public String payType;//支付方式 AliPay/WXPAY/AccountPay, null: 线下
    public String planId;//促销方案ID
    public String pid;//赠品ID
    public double payMoney;//应付金额
    public String deliveryDateLineId;//交货日期行ID
    public String deliveryDate;//交货日期
    public String addressId;//收货地址ID
    public String conCode;//收货地址编码
}
