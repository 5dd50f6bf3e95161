/*
 * One sourcing product in Response_huoyuan_goods_item_list, with a min and max price for products
 * that have specs and the quantity already in the purchase list.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import java.io.Serializable;

/**
 * 货源商品.
 */
public class HuoYuanGoodsItem implements Serializable {
    public String itemId;//商品id
    public String imageUrlFull;//商品图片
    public String itemName;//商品名称
    public String hasSpec;//是否有规格
    public double minPrice;//最低价
    public double maxPrice;//最高价
    public double dealPrice;//单价, 0-价格待定
    public int specType;//规格类型, 0-无规格
    public int shopCartQty;//进货单中的数量
}
