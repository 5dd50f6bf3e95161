/*
 * Shows the balance detail screen from its layout with only the title set. No views are registered
 * for clicks, and onClick just defers to the base class.
 */
package com.talvonia.adminassistant.ui.mine;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

public class AccountMingXiActivity extends BaseActivity {
    @Override
    public void setView() {
        setXTitleBar_CenterText("余额明细");
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_account_mingxi;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
