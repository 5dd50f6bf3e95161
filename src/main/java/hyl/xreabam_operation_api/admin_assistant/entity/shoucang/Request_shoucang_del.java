/*
 * Removes favourites by their favourite ids, not by product ids.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;
import java.util.List;

/**
 * 请求: 删除收藏
 */
public class Request_shoucang_del extends XRequest {
    public List<String> ids;//收藏ID
}
