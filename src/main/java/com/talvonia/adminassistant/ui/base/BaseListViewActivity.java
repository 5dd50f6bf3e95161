/*
 * List-view screen base: it holds the shared admin-assistant operation API, puts a back icon on
 * the title bar, and finishes the screen when that icon is tapped.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity_ListView;

public abstract class BaseListViewActivity extends XActivity_ListView {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    @Override
    public void initView() {
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        // Still hands off to the framework's initView after setting the icon, where BaseActivity
        // instead calls setView.
        super.initView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.x_titlebar_left_iv){
            finish();
        }
    }
}
