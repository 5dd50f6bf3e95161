/*
 * A top-level sourcing category with its subcategories, returned in
 * Response_huoyuan_goods_type_list.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import java.io.Serializable;
import java.util.List;

/**
 * 货源一级分类(标签页).
 */
public class HuoYuanGoodsType implements Serializable {
    public String ParentName;//分类名称
    public List<HuoYuanGoodsType2> TypeList;//二级分类
}
