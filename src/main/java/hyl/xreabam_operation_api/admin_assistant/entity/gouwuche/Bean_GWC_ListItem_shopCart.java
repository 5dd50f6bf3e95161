/*
 * One line of the purchase list, as returned in Response_GWC_List.DataLine: the product, its
 * quantity and prices, whether it is selected, and any line-level promotion on it. Gifts already
 * claimed for this line are held in items, and each gift's own id there is what removes it again.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import java.io.Serializable;
import java.util.List;

/**
 * 进货单中的一行商品.
 */
public class Bean_GWC_ListItem_shopCart implements Serializable {
    /**
     * This line id, not itemId, is what Request_GiftsList and Request_AddGift send to name the
     * line.
     */
    public String id;//购物车行id
    public String itemId;//商品id
    public String isSelect;//Y/N 是否选中
    public String sptype;//优惠类型: buyGive-买赠, buyDown-买立减
    public String sptypeName;//优惠类型名称
    public String planTitle;//优惠策略名称
    public String planStatus;//Y-满足优惠条件
    public String headImageFull;//商品图片
    public String itemName;//商品名称
    public int quantity;//数量
    public double dealPrice;//单价
    public double salePrice;//销售价
    public double totalMoney;//总金额
    public double promotionPrice;//立减金额
    public List<Bean_responseGWC_items> items;//已领赠品
}
