/*
 * Holds the url field that Gson reads from the JSON body of a successful form upload.
 */
package hyl.xsdk.sdk.api.android.other_api.upyun;

/**
 * 又拍云表单上传成功的返回: url 为文件的保存路径
 */
public class Bean_upload_success_result {
    public String url;
}
