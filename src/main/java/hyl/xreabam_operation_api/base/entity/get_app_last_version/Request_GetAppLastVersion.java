/*
 * Asks the server for the newest version of the given app type.
 */
package hyl.xreabam_operation_api.base.entity.get_app_last_version;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 获取App最新版本请求
 */
public class Request_GetAppLastVersion extends XRequest {
    public String type;//app类型
}
