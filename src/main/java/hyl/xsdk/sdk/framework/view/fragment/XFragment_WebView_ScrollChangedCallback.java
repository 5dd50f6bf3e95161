/*
 * Shows a web page inside pull-to-refresh and reports the page's scroll position to the subclass.
 * initView creates the WebView in code as an inner subclass whose onScrollChanged forwards every
 * scroll to the abstract onWebViewScroll* hooks. It enables JavaScript and DOM storage, installs
 * the clients and the JS bridge object, lets setView adjust things, and only then loads url. A
 * pull reloads the current page.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.activity.XActivity_WebView;

/**
 * 网页fragment: 顶部栏 layout_topbar, 下拉刷新 srfl 里的 WebView, 滚动时回调 onWebViewScroll*.
 * initView: url = setWebUrl(), 装上 WebViewClient / WebChromeClient(返回 null 用默认) 和 JS 对象
 * (页面里以 window.android 调用, 与 XActivity_WebView 相同), 然后 setView(view)(可改 url), 最后加载 url.
 */
public abstract class XFragment_WebView_ScrollChangedCallback extends XFragment {

    public ViewGroup layout_topbar;
    public SwipeRefreshLayout srfl;
    public WebView webView;
    public String url;

    @Override
    public int getContentView() {
        return R.layout.x_fragment_webview;
    }

    @Override
    public void initView(View view) {
        layout_topbar = view.findViewById(R.id.layout_topbar);
        srfl = view.findViewById(R.id.srfl);
        // Created in code rather than from the layout so that the scroll-reporting subclass is
        // used; it fills srfl.
        webView = new XScrollWebView(getActivity());
        srfl.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        url = setWebUrl();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        WebViewClient webViewClient = setWebViewClient();
        if (webViewClient == null) {
            // 默认: 在本 WebView 里打开链接, 加载完结束刷新状态
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    super.onPageFinished(view, finishedUrl);
                    // Only this default client stops the spinner; a client returned by
                    // setWebViewClient must stop it itself, or srfl keeps refreshing after a pull.
                    srfl.setRefreshing(false);
                }
            };
        }
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = setWebChromeClient();
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        XJSInterfaseObject jsObject = setXJSInterfaseObject();
        if (jsObject != null) {
            webView.addJavascriptInterface(jsObject, XActivity_WebView.JS_INTERFACE_NAME);
        }

        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page is current, which may differ from url after link
                // navigation.
                webView.reload();
            }
        });

        setView(view);
        webView.loadUrl(url);
    }

    /**
     * 网页能后退时后退一页
     *
     * @return false: 没有可后退的页面
     */
    public boolean webviewGoBack() {
        // Null-checked so that a call before initView returns false instead of failing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 滚动时回调本fragment的 onWebViewScroll* 的 WebView
     */
    private class XScrollWebView extends WebView {

        XScrollWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Both hooks run on every scroll, before the edge checks below.
            onWebViewScrollchanged(l, t, oldl, oldt);
            onWebViewScrollXY(getScrollX(), getScrollY());
            // The top check wins: when t is 0 the bottom is never reported, even if the page is
            // shorter than the view.
            if (t == 0) {
                onWebViewScrollToTop();
            } else if (getContentHeight() * getResources().getDisplayMetrics().density - (getHeight() + t) < 1) {
                // getContentHeight() is in CSS pixels, so it is scaled by density to screen
                // pixels. Example: content 1000, density 2.0, view height 800 and t 1200 give 2000
                // - 2000 = 0 < 1, so the bottom is reported.
                onWebViewScrollToBottom();
            }
        }
    }

    /**
     * @return 要加载的网址
     */
    public abstract String setWebUrl();

    public abstract WebViewClient setWebViewClient();

    public abstract WebChromeClient setWebChromeClient();

    public abstract XJSInterfaseObject setXJSInterfaseObject();

    /**
     * WebView 装好后、加载网址前调用
     */
    public abstract void setView(View view);

    /**
     * 每次滚动: 新旧滚动位置(像素)
     */
    public abstract void onWebViewScrollchanged(int l, int t, int oldl, int oldt);

    /**
     * 每次滚动: 当前滚动位置(像素)
     */
    public abstract void onWebViewScrollXY(int x, int y);

    public abstract void onWebViewScrollToTop();

    public abstract void onWebViewScrollToBottom();
}
