/*
 * Tab-and-pager screen base: it holds the shared admin-assistant operation API, sets the title-bar
 * back icon in initialiseView, then hands off to setView.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity_ViewPager_TabLayout_SetNoScroll;

public abstract class BaseViewPageActivity extends XActivity_ViewPager_TabLayout_SetNoScroll {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    @Override
    public void initialiseView() {
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        setView();
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view are ignored here.
        if(v.getId()==R.id.x_titlebar_left_iv){
            finish();
        }
    }

    /**
     * Subclasses build their content here, and initialiseView calls this once the back icon is in
     * place.
     */
    public abstract void setView();
}
