/*
 * An order-level promotion offered at checkout; any gifts it gives are in items, and its planId
 * and a chosen gift pid go back in Request_confirm_order_gwc and Request_submit_order.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import java.util.List;

/**
 * 订单优惠策略.
 */
public class Bean_Plan {
    public String planId;//策略id
    public List<Bean_Plan_items> items;//策略赠品
    public String isCurrent;//Y-当前选中
    public String planTitle;//策略名称
    public String sptype;//orderDown-订单直降, orderGive-订单赠送
    public String sptypeName;//策略类型名称
    public String isAvailable;//Y-条件满足
    public double promotionPrice;//直降金额
}
