/*
 * Shows the limit explanation screen from a fixed layout with only the title set. No views are
 * registered for clicks, and onClick just defers to the base class.
 */
package com.talvonia.adminassistant.ui.mine;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

public class BankCardLimitActivity extends BaseActivity {
    @Override
    public void setView() {
        setXTitleBar_CenterText("限额说明");
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_bank_card_limit;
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
