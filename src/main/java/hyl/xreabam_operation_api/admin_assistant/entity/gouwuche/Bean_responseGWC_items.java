/*
 * A gift already attached to a purchase-list line, held in Bean_GWC_ListItem_shopCart.items and
 * Serializable like that line.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import java.io.Serializable;

/**
 * 进货单行中已领的赠品.
 */
public class Bean_responseGWC_items implements Serializable {
    public String id;//赠品行id(删除用)
    public String itemName;//赠品名称
    public String productTypeName;//类型名称
    public String headImageFull;//赠品图片
    public double dealPrice;//单价
    public int quantity;//数量
}
