/*
 * Requests one page of products in the subcategory given by typeCode.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.huoyuan;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 货源商品列表(分页)
 */
public class Request_huoyuan_goods_item_list extends XRequest {
    public int pageIndex;//页码
    public String typeCode;//小类编码
}
