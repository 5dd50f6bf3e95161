/*
 * Shows the H5 product detail page for an item id passed in the intent, for the ShouChang goods
 * flow. The skipPage4 callback refreshes the GWC and HY goods lists, asks IndexActivity to switch
 * to fragment 2 and starts IndexActivity using the base class's activity reference, without
 * finishing this screen. Leaving through the title bar or back key sends the HY and GWC refreshes
 * plus the ShouChang goods update broadcast, then finishes.
 */
package com.talvonia.adminassistant.ui.web;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.IndexActivity;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.activity.XActivity_WebView;

public class ShouChangDetalWebViewActivity extends XActivity_WebView {


    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    String itemId;


    @Override
    public void setView() {
        setSwipeRefreshLayoutEnable(false);
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        setXTitleBar_CenterText("商品详情");
        // The id is read from extra key "0"; if missing, the appended text is null.
        itemId = getIntent().getStringExtra("0");

        // For a prefix ending in itemId= and an id of 123, the loaded address ends in itemId=123.
        url = url + itemId;
        L.sdk("url=" + url);
    }


    @Override
    public String setWebUrl() {
        // The trailing itemId= leaves the parameter open for the value setView appends.
        String webUrl = ((((TalvoniaConfig) apii.xConfig).URL_H5) + "/appAssistant/product_Details.html?itemId=");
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
        XJSInterfaseObject myXjsInterfaseObject = new XJSInterfaseObject(this) {
            @Override
            @JavascriptInterface
            public void skipPage4(String data) {
                L.sdk("js调用:进货单..");
                apii.sendBroadcastToNotifyGWCList();
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                ShouChangDetalWebViewActivity.this.api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 2);
                // Passes the inherited activity field as the starting context, where the search
                // screen passes this.
                ShouChangDetalWebViewActivity.this.api.startActivitySerializable(ShouChangDetalWebViewActivity.this.activity, IndexActivity.class, true);
            }
        };
        // The script object always receives the server URL and token id, regardless of the page.
        myXjsInterfaseObject.dataString1 = apii.getXServerUrl();
        myXjsInterfaseObject.dataString2 = apii.getXTokenId();
        return myXjsInterfaseObject;
    }


    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.x_titlebar_left_iv) {
            apii.sendBroadcastToNotifyHYGoodsListUpdate();
            apii.sendBroadcastToNotifyGWCList();
            // Only on this screen does leaving also broadcast the ShouChang goods update action.
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_ShouChang_Goods);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        apii.sendBroadcastToNotifyHYGoodsListUpdate();
        apii.sendBroadcastToNotifyGWCList();
        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_ShouChang_Goods);
        finish();
    }

}
