/*
 * A sourcing subcategory; its TypeCode is what Request_huoyuan_goods_item_list sends as typeCode.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import java.io.Serializable;

/**
 * 货源二级分类.
 */
public class HuoYuanGoodsType2 implements Serializable {
    public String TypeName;//分类名称
    public String TypeCode;//分类编码
}
