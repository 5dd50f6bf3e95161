/*
 * Uploads a file as a multipart form POST to a caller-given address, with a policy and signature
 * supplied by the caller, and reports the outcome on the main thread. One shared instance owns a
 * single OkHttpClient, a main-looper Handler and a Gson. The request runs asynchronously. The
 * OkHttp callback parses the JSON reply into Bean_upload_success_result, and complete() posts both
 * listener methods to the main thread.
 */
package hyl.xsdk.sdk.api.android.other_api.upyun;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import hyl.xsdk.sdk.api.android.utils.L;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 又拍云表单上传 (HTTP FORM API): 服务器下发的 action(上传地址)、policy、signature,
 * 以 multipart POST 上传文件. 回调在主线程.
 */
public class UPYUN_API {

    /**
     * Created lazily by getInstance. Because getInstance is synchronized, concurrent first calls
     * still share one instance.
     */
    private static UPYUN_API instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs callbacks on its own worker threads, so listener calls are posted through this
     * main-looper Handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized UPYUN_API getInstance() {
        if (instance == null) {
            instance = new UPYUN_API();
        }
        return instance;
    }

    private UPYUN_API() {
    }

    /**
     * 上传结果回调
     */
    public interface MyUPYUNListener {
        void uploadProgress_UPYUN(long bytesWritten, long totalBytes);

        /**
         * message is the raw reply body, or the exception text when the network call fails.
         */
        void uploadComplete_UPYUN(boolean isSuccess, String message);

        /**
         * result is the parsed reply only when isSuccess is true; otherwise it is null.
         */
        void uploadComplete_UPYUN2(boolean isSuccess, Bean_upload_success_result result);
    }

    /**
     * 用服务器下发的参数上传文件
     *
     * @param file      要上传的文件
     * @param action    上传地址
     * @param policy    上传策略
     * @param signature 签名
     */
    public void uploadFile_to_UPYUN_FROM_get_parameter_from_server(final File file, String action, String policy, String signature,
                                                                    final MyUPYUNListener listener) {
        // The file part is streamed from disk at send time under its own file name, with a generic
        // binary media type.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // url() throws IllegalArgumentException unless action is a full http or https URL, so a
        // bad address fails here, before anything is enqueued.
        Request request = new Request.Builder().url(action).post(body).build();
        L.sdk("UPYUN upload url=" + action + ", file=" + file.getPath());

        // enqueue returns at once. Exactly one of onFailure or onResponse later runs, and each
        // ends in complete().
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network or I/O failure, message is the exception text and result is null.
                complete(false, e.toString(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body can be read only once, so its text is kept in json and reused both for
                // parsing and as the message.
                String json = response.body() == null ? null : response.body().string();
                Bean_upload_success_result result = null;
                // Only a 2xx reply with a body is parsed. An error status leaves result null but
                // still passes the body text as message.
                if (response.isSuccessful() && json != null) {
                    try {
                        result = gson.fromJson(json, Bean_upload_success_result.class);
                    } catch (RuntimeException e) {
                        L.sdk("UPYUN result not json: " + json);
                    }
                }
                // Success needs a non-empty url. For example, the reply {"code":200} parses, but
                // url is null, so isSuccess is false and result is dropped.
                final boolean isSuccess = result != null && result.url != null && !result.url.isEmpty();
                complete(isSuccess, json, isSuccess ? result : null);
            }

            // Logs on the OkHttp thread, then runs both listener methods back to back, in this
            // order, inside one Runnable on the main thread.
            private void complete(final boolean isSuccess, final String message, final Bean_upload_success_result result) {
                L.sdk("UPYUN upload isSuccess=" + isSuccess + ", " + message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.uploadComplete_UPYUN(isSuccess, message);
                        listener.uploadComplete_UPYUN2(isSuccess, result);
                    }
                });
            }
        });
    }
}
