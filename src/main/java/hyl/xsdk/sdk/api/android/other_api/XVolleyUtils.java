/*
 * Posts a JSON body through one process-wide Volley queue with no cache and hands the decoded body
 * string or a status code to a listener. request_VolleyPOST_JSON_X builds a StringRequest subclass
 * that supplies its own headers, content type, body and response decoding. It tags the request,
 * turns off caching and retries, then adds it to the queue from getRequestQueue. Volley delivers
 * both listener callbacks on the main thread.
 */
package hyl.xsdk.sdk.api.android.other_api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import hyl.xsdk.sdk.api.android.utils.L;

/**
 * volley 请求工具: json的post请求, 结果在主线程回调
 */
public class XVolleyUtils {

    /**
     * 请求结果的回调
     */
    public interface VolleyResponseListener {
        /**
         * 请求成功(2xx), 返回体(String)
         */
        void notify(Object response);

        /**
         * 请求失败: http状态码(网络错误时为 -1), 信息
         */
        void failed(int code, String msg);
    }

    /**
     * Shared by every request and created only inside getRequestQueue, under the class lock.
     */
    private static RequestQueue requestQueue;

    /**
     * 请求队列: 由 volley 的各部分组成 (Volley.newRequestQueue 引用了 org.apache.http, 不用);
     * 接口的post返回不做缓存, 所以不需要缓存文件夹
     */
    private static synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so concurrent first calls create and start exactly one
        // queue. start() launches the dispatcher threads; without it, added requests would never
        // run.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * post json 请求
     *
     * @param tag         请求的标志(activity等)
     * @param requestName 请求名(日志用)
     * @param url         地址
     * @param headers     请求头, 可为null; 值为null的头不发送
     * @param jsonBody    请求体json
     * @param listener    回调
     */
    public static void request_VolleyPOST_JSON_X(Object tag, final String requestName, String url,
                                                 final Map<String, String> headers, final String jsonBody,
                                                 final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.notify(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.sdk(requestName + ", volley error= " + error);
                        // A server that answered carries networkResponse, so its status code is
                        // passed on, for example 500 gives failed(500, "HTTP 500"). Timeouts and
                        // connection errors have none and report -1 with the error text.
                        if (error.networkResponse != null) {
                            listener.failed(error.networkResponse.statusCode, "HTTP " + error.networkResponse.statusCode);
                        } else {
                            listener.failed(-1, error.toString());
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map is rebuilt on every call, and entries with a null value are skipped
                // rather than sent.
                Map<String, String> map = new HashMap<>();
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        if (e.getValue() != null) map.put(e.getKey(), e.getValue());
                    }
                }
                return map;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null jsonBody sends an empty body rather than failing.
                return jsonBody == null ? new byte[0] : jsonBody.getBytes(Charset.forName("UTF-8"));
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // json 默认为 utf-8 (volley 默认 ISO-8859-1)
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                // parseCharset takes the charset from the Content-Type header and falls back to
                // UTF-8. A plain "application/json" reply is therefore decoded as UTF-8.
                return Response.success(new String(response.data, Charset.forName(charset)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        // Caching is off here as well as in the queue. The next line sets a 15000 ms timeout with
        // zero retries, so a timeout reaches failed(-1, ...) once and the POST is never resent.
        request.setShouldCache(false);
        // post 请求不重发 (避免重复提交)
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        L.sdk("volley post: " + requestName);
        // Returns at once; the listener is called later, when the queue has run the request.
        getRequestQueue().add(request);
    }
}
