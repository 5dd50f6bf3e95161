/*
 * Feedback screen that only sets its title and layout; it registers no click views and sends
 * nothing.
 */
package com.talvonia.adminassistant.ui.mine;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

/**
 * 意见反馈界面
 */
public class SuggestionActivity extends BaseActivity {


    @Override
    public void setView() {

        setXTitleBar_CenterText("意见反馈");

    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_suggestion;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }
}
