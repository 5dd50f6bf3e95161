/*
 * Runs a batch download on a worker thread. It reads a tag and a JSON list of XDownloadFileInfo
 * from the intent, empties the offline_data_file folder, then downloads each entry into it in
 * order. Start, per-file and complete broadcasts use actions prefixed with the app name and
 * version, so a receiver must build the same string. A failed file does not stop the batch; it
 * only clears the all-succeeded flag, which is saved with the finish time under keys ending in the
 * tag.
 */
package hyl.xsdk.sdk.api.android.other_api.download_file;

import android.content.Intent;

import hyl.xsdk.sdk.api.android.other_api.okhttp.XOkHttpUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XDateUtils;
import hyl.xsdk.sdk.api.android.utils.XFileUtils;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.framework.service.XIntentService;

import java.io.File;
import java.util.List;

/**
 * Internal 内部服务
 *
 */
public class XDownloadFileService extends XIntentService {

    /**
     * Set once in init; both the download loop and the cleanup use it, so files land in the folder
     * that was just emptied.
     */
    private String dataFilePath;
    public static final String Broadcast_Action_Notify_Download_Start = "Broadcast_Action_Notify_Download_Start"; // 广播Action-开始下载离线数据文件
    public static final String Broadcast_Action_Notify_Downloading = "Broadcast_Action_Notify_Downloading"; // 广播Action-正在下载离线数据文件
    public static final String Broadcast_Action_Notify_Download_Complete = "Broadcast_Action_Notify_Download_Complete"; // 广播Action-下载离线数据文件完成

    @Override
    public void init() {

        // No separator is added before the folder name, so getAppFilesPath must already end with
        // one for this to be a subfolder.
        dataFilePath = api.getAppFilesPath() + "offline_data_file" + File.separator;
        api.initFilePath(dataFilePath);
    }

    @Override
    public void handlerJobAtWorkThread(Intent intent) {

        String tag = intent.getStringExtra("0");
        String fileList = intent.getStringExtra("1");

        // 解析字符串
        if(XStringUtils.isEmpty(fileList)) return;
        List<XDownloadFileInfo> list  = XJsonUtils.jsonToListX(fileList,XDownloadFileInfo.class);
        // An empty or unparsable list ends the job here, before the start broadcast, so the folder
        // keeps its files and no listener waits for a complete broadcast.
        if(list == null || list.size() == 0) return;

        L.sdk("---下载文件开始...," + tag);
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionName() +Broadcast_Action_Notify_Download_Start,tag);
        // 清空离线文件夹内容
        cleanOfflineDataDirectory();

        // 批量下载文件
        boolean isAllFileDownloadSucceed = true; // 是否全部已下载成功
        for(int i = 0;i < list.size();i++){

            XDownloadFileInfo xDownloadFileInfo = list.get(i);
            // Each call blocks until its file finishes or fails, so files download one after
            // another on this thread.
            xDownloadFileInfo.isSucceedDownload = XOkHttpUtils.downloadFileSync(
                    xDownloadFileInfo.url ,
                    dataFilePath,
                    xDownloadFileInfo.fileName);
            if(xDownloadFileInfo.isSucceedDownload == false){
                isAllFileDownloadSucceed = false;
            }

            L.sdk("---fileName=" + xDownloadFileInfo.fileName + ",isSucceedDownload=" + xDownloadFileInfo.isSucceedDownload);
            // Sends the count done so far and the total, so 3 files give 1/3, 2/3 and 3/3, failed
            // files included.
            api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionName() +Broadcast_Action_Notify_Downloading,
                            tag,i+1, list.size());
        }

        // 记录全部下载完成时间，并存档
        XSharePreferencesUtils.saveString("XDownloadLastTime" + tag,
                XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss"));
        // For tag "a" the keys are XDownloadLastTimea and XDownloadAllFileSucceeda, so each tag
        // keeps its own record.
        XSharePreferencesUtils.saveBoolean("XDownloadAllFileSucceed" + tag,
              isAllFileDownloadSucceed);

        // 全部下载完成，发出通知！
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionName()
                + Broadcast_Action_Notify_Download_Complete,tag,isAllFileDownloadSucceed);
    }

    ////////////////// 内部方法块 ///////////////////////////////////////////////////////////////

    /**
     * 清空离线数据文件夹
     */
    private void cleanOfflineDataDirectory(){

        // All tags share this folder, so clearing it removes files left by every earlier batch,
        // not just batches with the same tag.
        XFileUtils.deleteDirectory(dataFilePath);
        api.initFilePath(dataFilePath);
    }
}
