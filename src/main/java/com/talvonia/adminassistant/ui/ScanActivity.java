/*
 * Scan screen. It sets the scan frame size in XTempData_zxing, then shows XFragment_zxing in
 * layout_fragment. Results arrive as event bus events tagged "zxing". A result that looks like a
 * web URL is rejected at once; any other is looked up with getHYGoodsItemDetail and, if found,
 * opens FLGoodsDetalWebViewActivity. The event bus is registered in setView and unregistered in
 * onDestroy, so events arrive only while this activity exists.
 */
package com.talvonia.adminassistant.ui;

import android.view.View;

import com.google.zxing.client.android.demo.XFragment_zxing;
import com.google.zxing.client.android.demo.XTempData_zxing;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.web.FLGoodsDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_detail;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class ScanActivity extends BaseActivity {

    @Override
    public void setView() {
        registerEventBus();

        setXTitleBar_Hide();

        XTempData_zxing.ScanViewWidth = api.dp2px(200);
        XTempData_zxing.ScanViewHeight = api.dp2px(200);

        api.replaceFragment(ScanActivity.this, R.id.layout_fragment, new XFragment_zxing());
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_scan;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.iv_scanback};
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_scanback){
            finish();
        }
    }

    @Override
    public void onEventBusListener(XEvent_EventBus xEventBusBean) {
        super.onEventBusListener(xEventBusBean);
        // Events with any other tag are left to the base handler; tag must be non-null for equals
        // to be called.
        if (xEventBusBean.tag.equals("zxing")) {
            L.sdk("onEventBusListener-----------:" + xEventBusBean.obj);
            // For "zxing" events the payload is cast to String, so a different type would throw
            // ClassCastException here.
            final String goodsCode= (String) xEventBusBean.obj;
            // URL-shaped codes get the same message as a failed lookup, and no request is sent.
            if (goodsCode.startsWith("http://") || goodsCode.startsWith("https://")) {
                toast("所扫描的商品不存在，请重新扫描.");
                return;
            }

            apii.getHYGoodsItemDetail(activity, goodsCode, new XResponseListener<Response_huoyuan_goods_item_detail>() {
                @Override
                public void succeed(Response_huoyuan_goods_item_detail response) {
                    // Only success matters; the detail screen receives the scanned code, not the
                    // response.
                    api.startActivitySerializable(activity, FLGoodsDetalWebViewActivity.class,true,goodsCode);
                }

                @Override
                public void failed(int errorCode, String msg) {
                    toast("所扫描的商品不存在，请重新扫描.");
                }
            });


        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no scan event is delivered to an activity that
        // is being destroyed.
        unregisterEventBus();
        super.onDestroy();
    }
}
