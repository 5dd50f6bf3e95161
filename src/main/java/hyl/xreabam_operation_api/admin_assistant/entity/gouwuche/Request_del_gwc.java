/*
 * Request to remove purchase-list lines: either the lines listed in ids, or all of them when isAll
 * is Y.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;
import java.util.List;

/**
 * 请求: 删除进货单行
 */
public class Request_del_gwc extends XRequest {
    public String isAll;//Y: 全部删除
    public List<String> ids;//行ID
}
