/*
 * One order in a paged order list: number, date, totals, status code with its display name, and
 * its product lines as OrderList_Item.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import java.util.List;

/**
 * 订单列表中的一条订单.
 */
public class OrderList_DataLine {
    public String orderId;//订单id
    public String orderNo;//订单号
    public String orderDate;//下单时间
    public int totalQuantity;//件数
    public double realMoney;//实付金额
    public double totalMoney;//总金额
    public String orderStatusName;//状态名称
    public String orderStatus;//NA/YD/ND/YF/YC/YR/NP/RI
    public List<OrderList_Item> itemList;//商品
}
