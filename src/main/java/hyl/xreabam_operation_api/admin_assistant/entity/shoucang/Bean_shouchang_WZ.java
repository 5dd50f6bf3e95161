/*
 * One saved article; fid is the id used for removal, and isSelect_x tracks its on-screen
 * selection.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

/**
 * 一条文章收藏.
 */
public class Bean_shouchang_WZ {
    public String fid;//收藏id(删除用)
    public String imageUrl;//图片
    public String author;//作者
    public String title;//标题
    public String pubTime;//发布时间
    public boolean isSelect_x;//界面上的选中状态
}
