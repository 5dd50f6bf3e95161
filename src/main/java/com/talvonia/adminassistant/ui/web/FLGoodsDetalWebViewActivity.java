/*
 * Shows a product detail page in a web view, addressed by the H5 base URL plus an item id taken
 * from the launching intent. The page's script can call skipPage4, which refreshes the GWC and HY
 * goods lists, asks IndexActivity to switch to fragment 2 and closes this screen, or skipPage5,
 * which only closes it. Leaving through the title bar's left image or the back key sends the same
 * two list refresh broadcasts before finishing.
 */
package com.talvonia.adminassistant.ui.web;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.activity.XActivity_WebView;

public class FLGoodsDetalWebViewActivity extends XActivity_WebView {


    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    String itemId;


    @Override
    public void setView() {
        setSwipeRefreshLayoutEnable(false);
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        setXTitleBar_CenterText("商品详情");
        // The id arrives under the extra key "0"; if it is absent, string concatenation appends
        // the text null to the URL.
        itemId = getIntent().getStringExtra("0");
        // Appends the raw id to url, so a prefix ending in itemId= and an id of 123 give a query
        // ending in itemId=123.
        url = url + itemId;
        L.sdk("url=" + url);
    }


    @Override
    public String setWebUrl() {
        // Ends with itemId= so that the value appended in setView becomes the query parameter.
        return (((TalvoniaConfig) apii.xConfig).URL_H5) + "/appAssistant/product_Details.html?itemId=";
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
                FLGoodsDetalWebViewActivity.this.api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 2);
                FLGoodsDetalWebViewActivity.this.finish();
            }

            @Override
            @JavascriptInterface
            public void skipPage5(String data){
                FLGoodsDetalWebViewActivity.this.finish();
            }
        };
        // The server URL and token id are handed to the script object as its two data strings
        // whatever page ends up loaded.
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
        // Only the title bar's left image is handled; clicks on any other view id do nothing.
        if (v.getId() == R.id.x_titlebar_left_iv) {
            apii.sendBroadcastToNotifyHYGoodsListUpdate();
            apii.sendBroadcastToNotifyGWCList();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        apii.sendBroadcastToNotifyHYGoodsListUpdate();
        apii.sendBroadcastToNotifyGWCList();
        finish();
    }

}
