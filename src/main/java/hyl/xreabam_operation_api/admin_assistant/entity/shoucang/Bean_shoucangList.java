/*
 * One saved product; isSelect_x is local state for choosing items on screen, while id is what
 * Request_shoucang_del takes.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

/**
 * 一条商品收藏.
 */
public class Bean_shoucangList {
    public String id;//收藏id(删除用)
    public String itemId;//商品id
    public String imageUrlFull;//商品图片
    public String itemName;//商品名称
    public double dealPrice;//单价
    public boolean isSelect_x;//界面上的选中状态
}
