/*
 * One product line of an order, used by both the order list and the order detail; productType
 * marks the lines that are gifts.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import java.io.Serializable;

/**
 * 订单中的一行商品.
 */
public class OrderList_Item implements Serializable {
    public String imageUrlFull;//商品图片
    public String itemName;//商品名称
    public String productType;//Gift-赠品
    public int quantity;//数量
    public double realPrice;//单价
    public double realPriceLineTotal;//小计
}
