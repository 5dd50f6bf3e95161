/*
 * Shows the outcome of a payment and sends the user on from there. The outcome string comes from
 * the intent and picks a success or failure layout. Both layouts show the amount held in
 * MyApplication.failMoney. From here the user can open the order stored in MyApplication.orderId,
 * retry payment, or return to IndexActivity. Every route home first sends two list-refresh
 * broadcasts.
 */
package com.talvonia.adminassistant.ui.payment;

import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.mine.OrderDetailActivity;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;

public class PayResultActivity extends BaseActivity {

    // 跳转到当前页面的, 做区分
    String payState;  // succeed  failed


    @Override
    public int getContentView() {
        return R.layout.a_activity__pay_result;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{
                R.id.tv_center,
                R.id.tv_bottom,
        };
    }

    @Override
    public void setView() {
        // The state is read from extra key "0", the key under which PayTypeActivity passes
        // "succeed" or "failed".
        payState = getIntent().getStringExtra(0 + "");
        updateUI(payState);
    }


    private void updateUI(String payState) {
        // Only the exact string "succeed" takes this branch, and any other value shows the failure
        // layout.
        if (payState.equals("succeed")) {
            setXTitleBar_CenterText("支付成功");
            // The right title text is cleared so the retry action exists only in the failure
            // state.
            setXTitleBar_RightText("");
            setImageView(R.id.iv_state, R.mipmap.chenggong);
            // failMoney is parsed with Double.valueOf, so it must hold a numeric string.
            setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
            setTextView(R.id.tv_state, "现金交易支付成功");
        } else {
            setXTitleBar_CenterText("支付失败");
            setXTitleBar_RightText("重新支付");
            setXTitleBar_RightTextColor("#FB5E2C");
            setImageView(R.id.iv_state, R.mipmap.shibai);
            setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
            setTextView(R.id.tv_state, "现金交易支付失败");
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.x_titlebar_right_tv:
                L.sdk("重新支付...");
                api.startActivitySerializable(this, RePayTypeActivity.class, false);
                break;

            case R.id.x_titlebar_left_iv:
                // The goods list and cart list are refreshed before going home, so they reflect
                // the order just placed.
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();
                api.startActivitySerializable(this, IndexActivity.class, true);
                break;

            case R.id.tv_center:
                api.startActivitySerializable(this, OrderDetailActivity.class, false, MyApplication.orderId);
                break;
            case R.id.tv_bottom:

                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();

                // Unlike the back routes, this also broadcasts the value 1 on IndexActivity's
                // fragment-change action before starting it.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
                api.startActivitySerializable(this, IndexActivity.class, true);
                break;
        }
    }


    /**
     * super is not called, so back does not just pop this screen and instead runs the same
     * refresh-and-go-home steps as the title-bar back icon.
     */
    @Override
    public void onBackPressed() {
        apii.sendBroadcastToNotifyHYGoodsListUpdate();
        apii.sendBroadcastToNotifyGWCList();
        api.startActivitySerializable(this, IndexActivity.class, true);
    }

}
