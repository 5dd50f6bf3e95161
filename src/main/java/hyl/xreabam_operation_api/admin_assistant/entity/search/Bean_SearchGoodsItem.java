/*
 * A product in search or recommendation results, with the same price and purchase-list fields as
 * HuoYuanGoodsItem except hasSpec.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import java.io.Serializable;

/**
 * 搜索/推荐的商品.
 */
public class Bean_SearchGoodsItem implements Serializable {
    public String itemId;//商品id
    public String imageUrlFull;//商品图片
    public String itemName;//商品名称
    public int specType;//规格类型, 0-无规格
    public double minPrice;//最低价
    public double maxPrice;//最高价
    public double dealPrice;//单价, 0-价格待定
    public int shopCartQty;//进货单中的数量
}
