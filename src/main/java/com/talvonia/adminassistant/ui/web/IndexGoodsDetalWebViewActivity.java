/*
 * Opens a web page whose address and title come from a serialized Bean_index_good_detail in the
 * launching intent, not from a fixed H5 path. The script object offers skipPage4, which refreshes
 * the GWC and HY goods lists, asks IndexActivity to switch to fragment 2 and closes this screen.
 * The server URL and token are attached to that object only when isOwnPage finds that the page's
 * host equals the host of the H5 base URL or of the server URL. Leaving by the title bar or the
 * back key sends the two list refresh broadcasts before finishing.
 */
package com.talvonia.adminassistant.ui.web;

import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.admin_assistant.entity.web.Bean_index_good_detail;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;
import hyl.xsdk.sdk.framework.view.activity.XActivity_WebView;

public class IndexGoodsDetalWebViewActivity extends XActivity_WebView {

    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    Bean_index_good_detail good_detail;


    @Override
    public void setView() {
        setSwipeRefreshLayoutEnable(false);
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        good_detail = (Bean_index_good_detail) getIntent().getSerializableExtra("0");
        // A missing extra leaves both url and the title bar text unchanged.
        if (good_detail != null) {
            String title = good_detail.title;
            url = good_detail.url;
            setXTitleBar_CenterText(title);
        }
    }


    @Override
    public String setWebUrl() {
        // No base address is built here; setView assigns the bean's full url instead.
        return null;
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
                IndexGoodsDetalWebViewActivity.this.api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 2);
                IndexGoodsDetalWebViewActivity.this.finish();
            }


        };
        // Reads the extra again instead of the good_detail field, so this check does not depend on
        // setView having run first.
        Bean_index_good_detail detail = (Bean_index_good_detail) getIntent().getSerializableExtra("0");
        String pageUrl = detail != null ? detail.url : null;
        // When the check fails, both data strings keep whatever the XJSInterfaseObject constructor
        // left in them.
        if (isOwnPage(pageUrl)) {
            myXjsInterfaseObject.dataString1 = apii.getXServerUrl();
            myXjsInterfaseObject.dataString2 = apii.getXTokenId();
        }
        return myXjsInterfaseObject;
    }

    /**
     * Compares hosts only, ignoring scheme, port and path, and ignores letter case, so a page host
     * that differs from the H5 host only in capitals still matches.
     */
    private boolean isOwnPage(String pageUrl) {
        if (pageUrl == null) {
            // A missing bean, or a bean with no url, counts as a foreign page and gets no token.
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        // Uri.parse yields no host for text without a scheme and authority, such as a bare
        // relative path, so such addresses are rejected as well.
        if (host == null) {
            return false;
        }
        String h5Url = ((TalvoniaConfig) apii.xConfig).URL_H5;
        String serverUrl = apii.getXServerUrl();
        // Either configured address may be null; each is tested on its own, so the other can still
        // match.
        return (h5Url != null && host.equalsIgnoreCase(Uri.parse(h5Url).getHost()))
                || (serverUrl != null && host.equalsIgnoreCase(Uri.parse(serverUrl).getHost()));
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
