/*
 * Base for screens that extend the framework's XWXPayEntryActivity: it holds the shared
 * admin-assistant operation API, sets the title-bar back icon, and closes the screen when that
 * icon is tapped.
 */
package com.talvonia.adminassistant.ui.base;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.activity.XWXPayEntryActivity;

public abstract class BaseWXPayResultActivity extends XWXPayEntryActivity {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;

    @Override
    public void initialize() {
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        setView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.x_titlebar_left_iv) {
            finish();
        }
    }

    /**
     * Subclasses build their content here, and initialize calls this right after setting the back
     * icon.
     */
    public abstract void setView();
}
