/*
 * Adapts OkHttp's Callback into two outcomes, both run on OkHttp's dispatcher thread. succeed
 * receives the body text and lower-cased headers for 2xx responses; failed receives the status
 * code, or -1 for I/O errors.
 */
package hyl.xsdk.sdk.api.android.other_api.okhttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp 异步请求的回调, 返回体为json字符串 (在okhttp的工作线程中回调)
 */
public abstract class XOkHttpCallBack_JsonString implements Callback {

    /**
     * 请求成功(2xx): 返回体, 返回头(名称小写)
     */
    public abstract void succeed(String json, Map<String, String> headers, Call call, Response response);

    /**
     * 请求失败: http状态码(网络错误时为 -1), 信息
     */
    public abstract void failed(int code, String msg, Call call);

    @Override
    public void onFailure(Call call, IOException e) {
        failed(-1, e.toString(), call);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String json;
        // The body is read and closed before the status check, so a read error reports -1 even for
        // a non-2xx reply. Error bodies are read and then dropped.
        try (ResponseBody body = response.body()) {
            json = body == null ? "" : body.string();
        } catch (IOException e) {
            failed(-1, e.toString(), call);
            return;
        }
        if (!response.isSuccessful()) {
            failed(response.code(), "HTTP " + response.code() + " " + response.message(), call);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        Headers h = response.headers();
        for (int i = 0; i < h.size(); i++) {
            // Lower-casing merges repeated header names, keeping the last value; for example, two
            // Set-Cookie lines leave only the second.
            headers.put(h.name(i).toLowerCase(), h.value(i));
        }
        succeed(json, headers, call, response);
    }
}
