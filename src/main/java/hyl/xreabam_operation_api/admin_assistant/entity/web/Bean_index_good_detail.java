/*
 * Serializable holder of a page title and its URL.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.web;

import java.io.Serializable;

/**
 * H5 页面传给原生的商品详情页: 标题与地址.
 */
public class Bean_index_good_detail implements Serializable {
    public String title;//标题
    public String url;//页面地址
}
