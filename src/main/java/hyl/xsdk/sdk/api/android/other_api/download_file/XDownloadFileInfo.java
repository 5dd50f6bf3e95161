/*
 * Serializable record for one download, sent to the service as JSON; the service fills
 * isSucceedDownload for each entry.
 */
package hyl.xsdk.sdk.api.android.other_api.download_file;

import java.io.Serializable;

/**
 * 下载文件信息实体
 */
public class XDownloadFileInfo implements Serializable {

    public String url; // 下载地址
    public String fileName; // 文件名,下载路径与APP初始化已设定一致
    public boolean isSucceedDownload;// 是否已下载成功
}
