/*
 * Subclasses choose the URL and may plug in their own clients and a JavaScript bridge. This class
 * enables JavaScript and DOM storage and makes pull-to-refresh reload the page. The order in
 * initView matters: clients and the bridge are installed before setView, and loadUrl reads the url
 * field only after setView, so setView can still change it.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;

/**
 * 网页界面: 下拉刷新 srfl 里的 WebView.
 * initView: url = setWebUrl(), 装上 WebViewClient / WebChromeClient(返回 null 用默认) 和 JS 对象
 * (页面里以 window.android 调用), 然后 setView()(可改 url), 最后加载 url.
 */
public abstract class XActivity_WebView extends XActivity {

    /**
     * 页面 JS 里 XJSInterfaseObject 的名字
     */
    public static final String JS_INTERFACE_NAME = "android";

    public SwipeRefreshLayout srfl;
    public WebView webView;
    /**
     * Read once by loadUrl at the end of initView. Assigning it later does not navigate.
     */
    public String url;

    @Override
    public int getContentView() {
        return R.layout.x_activity_webview;
    }

    @Override
    public void initView() {
        srfl = findViewById(R.id.srfl);
        webView = findViewById(R.id.webView);
        url = setWebUrl();

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge object added below to be callable from the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        WebViewClient webViewClient = setWebViewClient();
        // A subclass that supplies its own client also takes over ending the refresh spinner,
        // because only this default client calls setRefreshing(false).
        if (webViewClient == null) {
            // 默认: 在本 WebView 里打开链接, 加载完结束刷新状态
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    super.onPageFinished(view, finishedUrl);
                    srfl.setRefreshing(false);
                }
            };
        }
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = setWebChromeClient();
        // Returning null leaves the WebView's chrome client unset.
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        XJSInterfaseObject jsObject = setXJSInterfaseObject();
        if (jsObject != null) {
            webView.addJavascriptInterface(jsObject, JS_INTERFACE_NAME);
        }

        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload() re-requests the page currently shown, which may differ from url after
                // in-page navigation.
                webView.reload();
            }
        });

        setView();
        webView.loadUrl(url);
    }

    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        if (srfl != null) {
            srfl.setEnabled(isEnable);
        }
    }

    /**
     * @return 要加载的网址
     */
    public abstract String setWebUrl();

    public abstract WebViewClient setWebViewClient();

    public abstract WebChromeClient setWebChromeClient();

    public abstract XJSInterfaseObject setXJSInterfaseObject();

    public abstract void setView();
}
