/*
 * RecyclerView screen base: it holds the shared admin-assistant operation API, places a back icon
 * in the title bar, and finishes the screen when that icon is tapped.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;

public abstract class BaseRecyclerViewActivity extends XActivity_RecyclerView {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;

    @Override
    public void initView() {
        // The framework's view setup runs before the icon is set.
        super.initView();
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar icon is handled, and every other view id falls through with no
        // action.
        if(v.getId()==R.id.x_titlebar_left_iv){
            finish();
        }
    }
}
