/*
 * Splash screen that gives the framework base class its layout and a one-second delay (1 * 1000
 * ms), and names LoginActivity as the screen gotoActivity opens.
 */
package com.talvonia.adminassistant.ui;

import com.talvonia.adminassistant.R;

import hyl.xsdk.sdk.framework.view.activity.XActivity_Welcome;

public class WelcomeActivity extends XActivity_Welcome {
    @Override
    public int getContentView() {
        return R.layout.a_activity_welcome;
    }

    @Override
    public long setDelayMillis() {
        return 1 * 1000;
    }

    @Override
    public void gotoActivity() {
        api.startActivitySerializable(this, LoginActivity.class, true);
    }
}
