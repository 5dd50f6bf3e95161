/*
 * Shows a web page built from the configured H5 base URL plus a fixed path and bridges it to
 * native screens. The JavaScript interface object carries the server URL and token id, and its
 * skipPage11 callback parses the page's JSON into Bean_index_good_detail and posts it to mHandler,
 * which opens the goods detail activity with that bean or toasts when the bean is null. Back
 * presses reach this fragment as a broadcast from IndexActivity: the receiver first tries
 * webviewGoBack and, when that returns false, broadcasts the double-click-exit action back to the
 * activity. The receiver is registered in setView and unregistered in onDestroy.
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

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.ui.web.IndexGoodsDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.admin_assistant.entity.web.Bean_index_good_detail;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.fragment.XFragment_WebView_ScrollChangedCallback;

/**
 * 发现：H5页面
 */
public class FXFragment extends XFragment_WebView_ScrollChangedCallback {

    /**
     * The application-wide API object, cast so its config, server URL and token id can be read.
     */
    public AdminAssistant_API apii = (AdminAssistant_API)MyApplication.talvoniaOperationAPI;

    @Override
    public String setWebUrl() {
        // The host part comes from the API's config, so the page follows whatever environment that
        // config points at; only the path is fixed here.
        TalvoniaConfig config = (TalvoniaConfig)apii.xConfig;
        String webUrl = config.URL_H5+"/appAssistant/showList.html";
        L.sdk("webUrl="+webUrl);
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
        XJSInterfaseObject myxjsInterfaseObject = new XJSInterfaseObject(getActivity()) {
            // Android exposes only methods carrying @JavascriptInterface to page script, so
            // without it the page could not call skipPage11.
            @JavascriptInterface
            @Override
            public void skipPage11(String json) { //实现android接口
                L.sdk("skipPage11 json=" + json);
                Bean_index_good_detail obj = XJsonUtils.jsonFilterNull(json, Bean_index_good_detail.class);
                // WebView calls interface methods on its own background thread, so the bean is
                // posted to mHandler and the activity is started on the thread that owns the
                // Handler.
                mHandler.obtainMessage(0, obj).sendToTarget();
            }
        };
        // The server URL and token id are attached to the interface object, where page script can
        // reach them through it.
        myxjsInterfaseObject.dataString1 = apii.getXServerUrl();
        myxjsInterfaseObject.dataString2 = apii.getXTokenId();
        return myxjsInterfaseObject;
    }

    /**
     * Handler
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bean_index_good_detail obj = (Bean_index_good_detail)msg.obj;
                    // A null bean, as when the JSON could not be turned into an object, shows a
                    // toast instead of opening the detail page.
                    if(obj!=null){
                        //跳转商品详情
                        api.startActivitySerializable(getActivity(), IndexGoodsDetalWebViewActivity.class, false, obj);
                    }else{
                        toast("null");
                    }
                    break;
            }
        }
    };



    /**
     * Registering here pairs with the unregister in onDestroy, so the receiver lives as long as
     * this fragment's view setup.
     */
    @Override
    public void setView(View view) {
        //注册广播
        registerBroadcastReceiver();
        //标题
        setXTitleBar_CenterText("发现");
    }


    /**
     * WebView滚动检测回调
     */
    @Override
    public void onWebViewScrollToTop() {
        L.sdk("webview onWebViewScrollToTop");

    }
    @Override
    public void onWebViewScrollToBottom() {
        L.sdk("webview onWebViewScrollToBottom");
    }
    @Override
    public void onWebViewScrollXY(int x, int y) {
    }
    @Override
    public void onWebViewScrollchanged(int l, int t, int oldl, int oldt) {
    }




    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }
    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * onDestroy，解绑广播
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    };
    /**
     * 注册广播
     */
    public void registerBroadcastReceiver(){
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_goBack_fx_webview);
    }
    /**
     * 解绑广播
     */
    public void unregisterReceiver(){
        api.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 广播接收
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action="+action);
            if (action.equals(MyApplication.Broadcast_Action_goBack_fx_webview)) {
                //判断是否可以返回WebView
                if(!webviewGoBack()){
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_notifyIndexActivity_clickTwiceToExitApp);
                }
            }
        }
    };


}
