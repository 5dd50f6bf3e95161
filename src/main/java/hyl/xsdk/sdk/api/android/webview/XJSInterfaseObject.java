/*
 * Exposes two data strings and a set of skipPage calls to a web page's JavaScript; only methods
 * marked @JavascriptInterface are visible. Page code reads dataString1 and dataString2 through the
 * getters. skipPage2 and skipPage3 open activityClass2 or activityClass3 via api on the main
 * thread, and the other skipPage methods only log their argument.
 */
package hyl.xsdk.sdk.api.android.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 网页的JS桥对象(WebView.addJavascriptInterface 注册, 页面里以注册名调用, 如 window.android.skipPage1(data)).
 * <p>
 * dataString1/dataString2: 页面用 getDataString1()/getDataString2() 取的数据(如服务器地址, tokenId);
 * skipPage2/skipPage3: 打开 activityClass2/activityClass3(已设置时);
 * skipPage1/4/5/11: 由子类覆盖(覆盖的方法也要加 @JavascriptInterface).
 * JS 的调用在 WebView 的后台线程, 涉及界面的操作要转到主线程.
 */
public class XJSInterfaseObject {

    /**
     * These public fields are set by the creating code. The page never sees them directly, only
     * through the annotated methods.
     */
    public Activity activity;
    public Android_API api;
    public String dataString1;
    public String dataString2;
    public Class<?> activityClass2;
    public Class<?> activityClass3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public XJSInterfaseObject(Activity activity) {
        this.activity = activity;
        // api is taken from the activity at construction and is used later by startActivity.
        this.api = Android_API.getInstance(activity);
    }

    @JavascriptInterface
    public String getDataString1() {
        // The page gets null until dataString1 is set.
        return dataString1;
    }

    @JavascriptInterface
    public String getDataString2() {
        return dataString2;
    }

    @JavascriptInterface
    public void skipPage1(String data) {
        L.sdk("js skipPage1 data=" + data);
    }

    @JavascriptInterface
    public void skipPage2(String data) {
        // data is ignored; only the class held in activityClass2 decides what opens.
        startActivity(activityClass2);
    }

    @JavascriptInterface
    public void skipPage3(String data) {
        startActivity(activityClass3);
    }

    @JavascriptInterface
    public void skipPage4(String data) {
        L.sdk("js skipPage4 data=" + data);
    }

    @JavascriptInterface
    public void skipPage5(String data) {
        L.sdk("js skipPage5 data=" + data);
    }

    @JavascriptInterface
    public void skipPage11(String json) {
        L.sdk("js skipPage11 json=" + json);
    }

    /**
     * 在主线程打开界面(cls 为null时不处理)
     */
    private void startActivity(final Class<?> cls) {
        // An unset class makes the page call do nothing.
        if (cls == null) return;
        // JS calls arrive on a WebView background thread, so starting the activity is posted to
        // the main looper. cls is captured when skipPage runs, not when the Runnable runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                api.startActivitySerializable(activity, cls, false);
            }
        });
    }
}
