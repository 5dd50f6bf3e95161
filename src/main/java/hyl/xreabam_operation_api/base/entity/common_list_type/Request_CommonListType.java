/*
 * Asks the server for a system option list, chosen by optionName.
 */
package hyl.xreabam_operation_api.base.entity.common_list_type;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 获取系统列表请求
 */
public class Request_CommonListType extends XRequest {
    public String optionName;
}
