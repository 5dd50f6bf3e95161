/*
 * Shows the about screen: it sets the title and fills the version text view with the app name, a
 * space, "v" and the version name. No views are registered for clicks.
 */
package com.talvonia.adminassistant.ui.mine;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void setView() {
        setXTitleBar_CenterText("关于我们");

        setTextView(R.id.tv_appversion, api.getAppName() + " v" + api.getAppVersionName());
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_aboutus;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }
}
