/*
 * One page of orders, with the current page and the page count for paging.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.order;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 订单列表(分页).
 */
public class Response_order_list extends BaseResponse_Reabam {
    public int PageIndex;//当前页
    public int PageCount;//总页数
    public List<OrderList_DataLine> DataLine;//订单
}
