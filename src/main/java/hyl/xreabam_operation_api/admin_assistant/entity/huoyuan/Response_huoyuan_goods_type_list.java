/*
 * The full sourcing category tree: top-level categories, each holding its subcategories.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 货源商品分类.
 */
public class Response_huoyuan_goods_type_list extends BaseResponse_Reabam {
    public List<HuoYuanGoodsType> DataLine;//一级分类
}
