/*
 * One page of saved products; the ids in it are what Request_shoucang_del takes.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 商品收藏(分页).
 */
public class Response_shoucang_list extends BaseResponse_Reabam {
    public List<Bean_shoucangList> DataLine;//收藏
    public int PageIndex;//当前页
    public int PageCount;//总页数
}
