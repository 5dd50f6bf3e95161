/*
 * One keyword listed in Response_search_keys.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

/**
 * 一个搜索关键字.
 */
public class Bean_search_key {
    public String keyWord;//关键字
}
