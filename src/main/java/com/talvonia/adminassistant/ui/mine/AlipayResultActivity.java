/*
 * Shows the outcome of a recharge started from AccountPutSomeMoneyActivity. setView reads the
 * state and the recharge info from the intent and picks the success or failure look.
 * MyApplication.isJianSuanChongZhi decides which follow-up action is visible. On success the
 * amount comes from the recharge info; on failure it comes from the text saved in
 * MyApplication.failMoney. onClick either closes the screen or sends broadcasts and opens the
 * checkout or index screen.
 */
package com.talvonia.adminassistant.ui.mine;

import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.gouwuche.GWCJieSuanActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.payment.Bean_RechargeInfo_WeiXinAlipay;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;

public class AlipayResultActivity extends BaseActivity {
    Bean_RechargeInfo_WeiXinAlipay rechargeInfo;
    String payState;

    @Override
    public void setView() {
        // The state comes under key "0" and the recharge info under key "1". Only the exact string
        // "Succeed" counts as success, so null, "failed" or anything else shows the failure view.
        payState = getIntent().getStringExtra("0");
        rechargeInfo = (Bean_RechargeInfo_WeiXinAlipay) getIntent().getSerializableExtra("1");
        setXTitleBar_CenterText("充值结果");
        if (!MyApplication.isJianSuanChongZhi) {
            if (!TextUtils.isEmpty(payState) && payState.equals("Succeed")) {
                setXTitleBar_RightText("");
                setImageView(R.id.iv_state, R.mipmap.chenggong);
                setTextView(R.id.tv_state, "充值成功");
                // With no recharge info, the amount text keeps whatever the layout holds.
                if (rechargeInfo != null)
                    setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, rechargeInfo.docTotal));
                setVisibility(R.id.tv_center, View.GONE);
                setVisibility(R.id.tv_bottom, View.VISIBLE);
            } else {
                // On failure, retry text appears on the right of the title bar; tapping it just
                // finishes this screen.
                setXTitleBar_RightText("重新充值");
                setXTitleBar_RightTextColor("#FB5E2C");
                setImageView(R.id.iv_state, R.mipmap.shibai);
                setTextView(R.id.tv_state, "充值失败");
                // The failure amount is the raw text the user typed, parsed back into a double.
                setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
                setVisibility(R.id.tv_center, View.GONE);
                setVisibility(R.id.tv_bottom, View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(payState) && payState.equals("Succeed")) {
                setXTitleBar_RightText("");
                setImageView(R.id.iv_state, R.mipmap.chenggong);
                setTextView(R.id.tv_state, "充值成功");
                if (rechargeInfo != null)
                    setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, rechargeInfo.docTotal));
                // In this mode success shows only tv_center, which goes on to checkout, while
                // failure hides both actions.
                setVisibility(R.id.tv_center, View.VISIBLE);
                setVisibility(R.id.tv_bottom, View.GONE);
            } else {
                setXTitleBar_RightText("重新充值");
                setXTitleBar_RightTextColor("#FB5E2C");
                setImageView(R.id.iv_state, R.mipmap.shibai);
                setTextView(R.id.tv_state, "充值失败");
                setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
                setVisibility(R.id.tv_center, View.GONE);
                setVisibility(R.id.tv_bottom, View.GONE);
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_account_put_some_money_result;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // The title bar views are not listed here but are still handled in onClick, where both
        // just finish.
        return new int[]{R.id.tv_center, R.id.tv_bottom};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.x_titlebar_right_tv:
                finish();
                break;

            case R.id.x_titlebar_left_iv:
                finish();
                break;

            case R.id.tv_center:
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);
                // The order update broadcast goes out first, then the checkout screen opens.
                api.startActivitySerializable(this, GWCJieSuanActivity.class,true);
                break;

            case R.id.tv_bottom:
                L.sdk("前往货源");
                // Refreshes the goods list and asks IndexActivity to switch to fragment index 1
                // before bringing it up.
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
                api.startActivitySerializable(this, IndexActivity.class,true);
                break;
        }
    }
}
