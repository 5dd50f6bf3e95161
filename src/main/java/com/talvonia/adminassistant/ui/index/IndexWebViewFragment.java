/*
 * Shows the H5 home page in the fragment's web view, puts a native search bar on top and turns
 * page script calls into native navigation. A script call to skipPage1 becomes an app broadcast,
 * while skipPage11 parses its JSON and hands the result to mHandler, which opens the goods detail
 * screen on the handler's thread. A receiver registered in setView and removed in onDestroy
 * reloads the page whenever the update broadcast arrives.
 */
package com.talvonia.adminassistant.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.ScanActivity;
import com.talvonia.adminassistant.ui.search.GoodsSearchKeysActivity;
import com.talvonia.adminassistant.ui.web.IndexGoodsDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.admin_assistant.entity.web.Bean_index_good_detail;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.fragment.XFragment_WebView_ScrollChangedCallback;

public class IndexWebViewFragment extends XFragment_WebView_ScrollChangedCallback {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;

    @Override
    public String setWebUrl() {
        // The current millisecond time is added as a query value, so every call gives a different
        // URL, e.g. time=12345 yields homepage.html?time=12345.
        long time = System.currentTimeMillis();
        String webUrl = ((TalvoniaConfig) apii.xConfig).URL_H5 + "/appAssistant/homepage.html?time=" + time;
        L.sdk("webUrl=" + webUrl);
        return webUrl;
    }

    @Override
    public WebViewClient setWebViewClient() {
        return null;
    }

    @Override
    public WebChromeClient setWebChromeClient() {
        return null;
    }

    @Override
    public XJSInterfaseObject setXJSInterfaseObject() {
        // Methods marked @JavascriptInterface are the ones page script can call on this object,
        // and WebView runs them off the main thread, which is why skipPage11 goes through mHandler
        // instead of starting an activity itself.
        XJSInterfaseObject myxjsInterfaseObject = new XJSInterfaseObject(getActivity()) {
            @Override
            @JavascriptInterface
            public void skipPage1(String data) {
                L.sdk("js调用:货源分类..");
                // Sends the value 1 with the IndexActivity change-fragment action; the receiver of
                // that broadcast decides what 1 selects.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
            }

            @Override
            @JavascriptInterface
            public void skipPage11(String json) {
                L.sdk("skipPage11 json=" + json);
                // The JSON is parsed into a Bean_index_good_detail and sent with what 0 to
                // mHandler; a null result reaches that case too and ends in a toast instead of
                // navigation.
                Bean_index_good_detail obj = XJsonUtils.jsonFilterNull(json, Bean_index_good_detail.class);
                mHandler.obtainMessage(0, obj).sendToTarget();
            }
        };
        // The JS object gets four slots filled before it is returned: the scan and keyword-search
        // activity classes, then the server URL and token id read from apii at the moment this
        // method runs.
        myxjsInterfaseObject.activityClass2 = ScanActivity.class;
        myxjsInterfaseObject.activityClass3 = GoodsSearchKeysActivity.class;
        myxjsInterfaseObject.dataString1 = apii.getXServerUrl();
        myxjsInterfaseObject.dataString2 = apii.getXTokenId();
        return myxjsInterfaseObject;
    }

    View layout_search_bar_background;
    ImageView iv_search_bar_shaomiao;
    ImageView iv_search_bar_xiaoxi;
    ImageView iv_search_bar_search;
    TextView tv_search_bar_search;

    @Override
    public void setView(View view) {
        // The receiver is registered here and unregistered in onDestroy, so it listens from view
        // setup until the fragment is destroyed.
        registerBroadcastReceiver();
        setXTitleBar_Hide();
        // The hidden title bar is replaced by an inflated search bar added to layout_topbar; its
        // listeners are set on the inflated views here, because the id list returned below is
        // empty.
        View topbarSearchView = api.getView(getActivity(), R.layout.c_searchbar_2);
        layout_search_bar_background = topbarSearchView.findViewById(R.id.layout_search_bar_background);
        View searchbar = topbarSearchView.findViewById(R.id.layout_search_2);
        searchbar.setOnClickListener(this);
        iv_search_bar_shaomiao = topbarSearchView.findViewById(R.id.iv_shaomiao_2);
        iv_search_bar_shaomiao.setOnClickListener(this);
        iv_search_bar_xiaoxi = topbarSearchView.findViewById(R.id.iv_xiaoxi_2);
        iv_search_bar_xiaoxi.setOnClickListener(this);
        iv_search_bar_search = topbarSearchView.findViewById(R.id.iv_search2);
        tv_search_bar_search = topbarSearchView.findViewById(R.id.tv_search2);
        layout_topbar.addView(topbarSearchView);
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }

    @Override
    public void onClick(View v) {
        // The search bar opens the keyword search screen and the scan icon opens ScanActivity; the
        // message icon also has this listener but matches no case, so its click has no effect.
        switch (v.getId()) {
            case R.id.layout_search_2:
                api.startActivitySerializable(getActivity(), GoodsSearchKeysActivity.class, false);
                break;

            case R.id.iv_shaomiao_2:
                api.startActivitySerializable(getActivity(), ScanActivity.class, false);
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; skipPage11 depends on it to leave the JavaScript bridge thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bean_index_good_detail obj = (Bean_index_good_detail) msg.obj;
                    // A null bean from skipPage11 shows a toast; otherwise the bean goes as the
                    // extra of IndexGoodsDetalWebViewActivity.
                    if (obj != null) {
                        api.startActivitySerializable(getActivity(), IndexGoodsDetalWebViewActivity.class, false, obj);
                    } else {
                        toast("null");
                    }
                    break;
            }
        }
    };

    @Override
    public void onWebViewScrollchanged(int l, int t, int oldl, int oldt) {
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            // Only the update action reloads; reload() requests the current page again, so the
            // time value stays the one from setWebUrl unless the page has moved on.
            if (action.equals(MyApplication.Broadcast_Action_Update_IndexWebViewFragment)) {
                webView.reload();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is removed before the base class tears down, pairing with the registration
        // in setView.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_Update_IndexWebViewFragment);
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }

    double topPhotoHeight = 250;

    @Override
    public void onWebViewScrollXY(int x, int y) {

    }

    @Override
    public void onWebViewScrollToBottom() {

    }

    @Override
    public void onWebViewScrollToTop() {

    }
}
