/*
 * One page of keyword search results; DataLine starts as an empty list, and only the page count is
 * returned, not the current page.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索商品.
 */
public class Response_search_goods extends BaseResponse_Reabam {
    public int PageCount;//总页数
    public List<Bean_SearchGoodsItem> DataLine = new ArrayList<>();//商品
}
