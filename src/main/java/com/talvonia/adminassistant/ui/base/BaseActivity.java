/*
 * Common parent for plain screens: it holds the shared operation API cast to the admin-assistant
 * type and makes the title-bar back icon close the screen.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity;

public abstract class BaseActivity extends XActivity {
    /**
     * If the application holds an API of another type, this cast throws ClassCastException while
     * the screen is being constructed.
     */
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
    @Override
    public void initView() {
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        // Subclasses build their own content here, after the back icon is already set.
        setView();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.x_titlebar_left_iv){
            finish();
        }
    }
    public abstract void setView();
}
