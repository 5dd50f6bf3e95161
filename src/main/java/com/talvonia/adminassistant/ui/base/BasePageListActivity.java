/*
 * Paged-list screen base: it holds the shared admin-assistant operation API, sets the title-bar
 * back icon, and closes the screen when that icon is tapped.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity_PageList;

public abstract class BasePageListActivity extends XActivity_PageList {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    @Override
    public void init() {
        // The framework's init runs first and the back icon is set afterwards, the reverse of the
        // list-view base.
        super.init();
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.x_titlebar_left_iv){
            finish();
        }
    }
}
