/*
 * Saves one or more products as favourites in a single call; esType gives the kind of item saved.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;
import java.util.List;

/**
 * 请求: 添加收藏
 */
public class Request_shoucang_add extends XRequest {
    public List<String> esIds;//商品ID
    public String esType;//收藏类型 MItem
}
