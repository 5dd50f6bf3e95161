/*
 * Full order carried by Response_order_detail: header figures, payment and order status each with
 * a display name, delivery contact, chosen promotion and delivery date, and the product lines as
 * OrderList_Item, the same type the order list uses.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情.
 */
public class Order_Detail implements Serializable {
    public String orderId;//订单id
    public String orderNo;//订单号
    public String orderDate;//下单时间
    public int totalQuantity;//件数
    public int itemQuantity;//种数
    public double totalMoney;//商品总额
    public double preferentialMoney;//优惠金额
    public String payStatus;//YP-已付款
    public String orderStatus;//订单状态
    public String payStatusName;//付款状态名称
    public String orderStatusName;//订单状态名称
    public double payMoney;//应付金额
    public double realTotalMoney;//实付金额
    public double expressFee;//运费
    public String consignee;//收货人
    public String consiPhone;//电话
    public String conAddress;//地址
    public String remark;//备注
    public String orderPlan;//优惠策略
    public String deliveryDate;//交货日期
    public List<OrderList_Item> orderItems;//商品
}
