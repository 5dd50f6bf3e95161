/*
 * The server's newest version code, comparable with the int from Android_API.getAppVersionCode.
 */
package hyl.xreabam_operation_api.base.entity.get_app_last_version;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取App最新版本返回
 */
public class Response_GetAppLastVersion extends BaseResponse_Reabam {
    public int versionCode;//服务器上的最新版本号
}
