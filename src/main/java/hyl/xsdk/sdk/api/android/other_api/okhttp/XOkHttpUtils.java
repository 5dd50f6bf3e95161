/*
 * Sends JSON POSTs and downloads files over one shared OkHttpClient, so every call reuses its
 * connection pool and dispatcher. buildJsonPost is the common builder for both posts. The async
 * form hands results to an XOkHttpCallBack_JsonString. The sync post and the download block the
 * calling thread and report failure as null or false.
 */
package hyl.xsdk.sdk.api.android.other_api.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import hyl.xsdk.sdk.api.android.utils.L;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp3 请求工具: json的post请求(同步/异步), 下载文件
 */
public class XOkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One static client for all calls, using OkHttp's default timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 建立json的post请求; 值为null的请求头不发送
     */
    private static Request buildJsonPost(Object tag, String url, String json, Map<String, String> headers) {
        // A null json sends an empty body instead of failing. The tag is stored on the request for
        // lookups by the caller.
        Request.Builder builder = new Request.Builder().url(url).tag(tag)
                .post(RequestBody.create(JSON, json == null ? "" : json));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces any earlier value with the same name, and null values are
                // skipped.
                if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 异步post json, 结果回调在okhttp的工作线程
     *
     * @param tag         请求的标志(activity等)
     * @param requestName 请求名(日志用)
     * @param url         地址
     * @param json        请求体
     * @param headers     请求头, 可为null
     * @param callBack    回调
     */
    public static void requestJsonPOSTAsync(Object tag, String requestName, String url, String json,
                                            Map<String, String> headers, XOkHttpCallBack_JsonString callBack) {
        L.sdk("okhttp post async: " + requestName);
        client.newCall(buildJsonPost(tag, url, json, headers)).enqueue(callBack);
    }

    /**
     * 同步post json (不能在主线程调用)
     *
     * @return 返回体; 失败(非2xx或网络错误)时为null
     */
    public static String requestJsonPOSTSync(Object tag, String url, String json, Map<String, String> headers) {
        // try-with-resources closes the response on every path. The body is read before the status
        // check, so any non-2xx reply returns null whatever its body held.
        try (Response response = client.newCall(buildJsonPost(tag, url, json, headers)).execute()) {
            String body = response.body() == null ? null : response.body().string();
            if (response.isSuccessful()) return body;
            L.sdk("okhttp post sync failed: HTTP " + response.code() + ", url=" + url);
        } catch (Exception e) {
            L.sdk(e);
        }
        return null;
    }

    /**
     * 同步下载文件 (不能在主线程调用)
     *
     * @param url      下载地址
     * @param dirPath  保存的文件夹
     * @param fileName 保存的文件名
     * @return 是否下载成功
     */
    public static boolean downloadFileSync(String url, String dirPath, String fileName) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A null body is treated like an HTTP failure, so no empty file is created.
            if (!response.isSuccessful() || response.body() == null) {
                L.sdk("download failed: HTTP " + response.code() + ", url=" + url);
                return false;
            }
            File file = new File(dirPath, fileName);
            // The file is copied in 8 KB chunks, so its size never sets the memory used.
            // FileOutputStream overwrites an existing file with the same name.
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            L.sdk(e);
            return false;
        }
    }
}
