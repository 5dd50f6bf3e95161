/*
 * One gift that a purchase-list line may claim, listed in Response_GiftsList; its pid is what
 * Request_AddGift sends to claim it.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

/**
 * 可领的赠品.
 */
public class Bean_Gifts {
    public String isAvailable;//Y-可领
    public String pid;//赠品id
    public String tagName;//优惠信息
    public String title;//优惠描述
    public String itemName;//赠品名称
    public String imageUrl;//赠品图片
    public String isCurrent;//Y-已选中
    public double salePrice;//价格
    public int quantity;//数量
}
