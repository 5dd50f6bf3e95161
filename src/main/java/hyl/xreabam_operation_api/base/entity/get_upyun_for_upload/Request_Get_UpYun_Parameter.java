/*
 * Asks the server for signed upload parameters for one upload type.
 */
package hyl.xreabam_operation_api.base.entity.get_upyun_for_upload;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 获取又拍云上传参数
 */
public class Request_Get_UpYun_Parameter extends XRequest {
    public String type;//上传类型
}
