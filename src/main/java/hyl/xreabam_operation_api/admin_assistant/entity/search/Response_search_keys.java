/*
 * Search keywords, each wrapped in a Bean_search_key.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.search;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 搜索关键字.
 */
public class Response_search_keys extends BaseResponse_Reabam {
    public List<Bean_search_key> DataLine;//关键字
}
