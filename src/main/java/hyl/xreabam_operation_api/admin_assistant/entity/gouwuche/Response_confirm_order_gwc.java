/*
 * Checkout summary for the selected purchase-list lines: delivery address, the current and the
 * available order promotions, delivery dates, and money totals including the deduction taken from
 * the account balance. Its address, promotion, gift and date values are what Request_submit_order
 * sends back when the order is placed.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 进货单结算(确认订单)的返回.
 */
public class Response_confirm_order_gwc extends BaseResponse_Reabam {
    public Bean_ConsigneeInfo consigneeInfo;//收货信息
    public Bean_Plan currentPlan;//当前订单优惠策略
    public List<Bean_Plan> orderPlans;//可选的订单优惠策略
    public List<Bean_deliveryDates> deliveryDates;//可选的交货日期
    public String pid;//当前所选赠品id
    public double payMoney;//应付金额
    public String needPay;//Y-需要付款
    public double expressFee;//配送费用
    public int ySelQty;//件数
    public int ySelItemNum;//种数
    public double shopCartMoney;//合计金额
    public double usableTotal;//可用余额
    public double usableTotalSubtract;//余额抵扣
    public String sendRequest;//配送要求
}
