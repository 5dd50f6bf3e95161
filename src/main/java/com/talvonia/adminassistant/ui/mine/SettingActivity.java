/*
 * Settings screen that shows the app version and routes taps on the three registered views.
 * About-us opens AboutUsActivity, tapping the version resets a stored version code and runs
 * checkForUpdateApp, and logout opens LoginActivity through the clear-and-new-task helper.
 */
package com.talvonia.adminassistant.ui.mine;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.LoginActivity;
import com.talvonia.adminassistant.ui.base.BaseActivity;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    @Override
    public void setView() {

        setXTitleBar_CenterText("设置");

        String app_version = api.getAppVersionName();
        // The version name is shown with a "V" prefix.
        setTextView(R.id.tv_app_version,"V"+app_version);
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_setting;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.layout_aboutus,R.id.tv_logout,R.id.tv_app_version};
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, then the switch picks the action by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_aboutus:
                api.startActivitySerializable(this, AboutUsActivity.class, false);
                break;
            case R.id.tv_app_version:/*点击版本号*/

                /*强制更新*/
                String serviceVersionKey = api.getAppName() + ":" + "serviceVersionCode";
                // The key is the app name followed by ":serviceVersionCode"; it is set to 0 just
                // before checkForUpdateApp runs.
                api.saveIntBySharedPreferences(serviceVersionKey, 0);
                /*检测升级*/
                apii.checkForUpdateApp();

                break;

            case R.id.tv_logout:
                // Only the activity start happens here; no stored values are removed by this
                // screen.
                api.startActivityClearAndNewTaskSerializable(LoginActivity.class);
                break;
        }
    }
}
