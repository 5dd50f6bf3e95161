/*
 * One page of a subcategory's products; DataLine starts as an empty list rather than null, and
 * PageCount tells the caller when the last page has been reached.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源分类下的商品(分页).
 */
public class Response_huoyuan_goods_item_list extends BaseResponse_Reabam {
    public int PageIndex;//当前页
    public int PageCount;//总页数
    public List<HuoYuanGoodsItem> DataLine = new ArrayList<>();//商品
}
