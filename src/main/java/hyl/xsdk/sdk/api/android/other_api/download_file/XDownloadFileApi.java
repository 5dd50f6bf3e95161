/*
 * Entry point that hands a list of files to download to XDownloadFileService. getInstance must be
 * called first, because it sets the shared Android_API that the start method uses. The start
 * method serializes the list to JSON and starts the service with the tag and that JSON. Progress
 * and results come back only as broadcasts from the service.
 */
package hyl.xsdk.sdk.api.android.other_api.download_file;

import android.content.Context;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;

import java.util.List;

/**
 * * 对外工具API：下载文件的工具
 */
@SuppressWarnings("ALL")
public class XDownloadFileApi {

    private static volatile XDownloadFileApi offlineDataApi;
    private static Context applicationContext;
    private static Android_API api;

    private XDownloadFileApi() {
    }

    /**
     * 获取实例，默认初始化工具类
     */
    public static XDownloadFileApi getInstance(Context context) {

        // Double-checked locking with the volatile field creates a single instance. Only the first
        // caller's context is kept, converted to the application context, and later context
        // arguments are ignored.
        if (offlineDataApi == null) {
            synchronized (XDownloadFileApi.class) {
                if (offlineDataApi == null) {
                    offlineDataApi = new XDownloadFileApi();
                    applicationContext = context.getApplicationContext();
                    api  = Android_API.getInstance(applicationContext);
                }
            }
        }
        return offlineDataApi;
    }

    ///// 这里开始写可以对外提供的API  //////////////////////////////////////////////////////////////

    /**
     * 开始下载文件，tag用于标识本次下载任务，
     * 下载进度与结果通过广播通知
     */
    public  void startDownloadOfflineDataFile(String tag,List<XDownloadFileInfo> fileInfoList) {

        String fileInfo =  XJsonUtils.obj2String(fileInfoList);
        // The service reads extra "0" as the tag and extra "1" as the JSON list, so these
        // arguments must stay in this order.
        api.startService(XDownloadFileService.class , tag,fileInfo);
    }
}
