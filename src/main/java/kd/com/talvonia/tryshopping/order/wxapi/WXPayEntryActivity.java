/*
 * Shows the outcome of a payment or account top-up on one result screen. The mode comes from two
 * MyApplication flags: isJianSuanChongZhi marks a top-up made during checkout, and otherwise
 * isCZorZF picks "CZ" (top-up) or "ZF" (order payment). The base class reports the outcome through
 * notifyPaySucceed or notifyPayfailed. Both post a message to xHandler, which polls the server
 * once a second until it confirms and then fills in the icon, texts and buttons. The labels it
 * writes on tv_center and the title bar's right text are read back in onClick to pick what a tap
 * does.
 */
package kd.com.talvonia.tryshopping.order.wxapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.ui.base.BaseWXPayResultActivity;
import com.talvonia.adminassistant.ui.gouwuche.GWCJieSuanActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.mine.AccountPutSomeMoneyActivity;
import com.talvonia.adminassistant.ui.mine.OrderDetailActivity;
import com.talvonia.adminassistant.ui.payment.RePayTypeActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Bean_RechargeInfo_WeiXinAlipay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_WeiXinAlipay_PayState;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_weinxin;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Bean_weinxin_SignInfo;
import hyl.xsdk.sdk.api.android.other_api.XWeiXinUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XDateUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

import kd.com.talvonia.tryshopping.order.R;

public class WXPayEntryActivity extends BaseWXPayResultActivity {

    /**
     * Sets the title from the mode flags. If isCZorZF is neither "CZ" nor "ZF" and this is not a
     * checkout top-up, no title is set. xHandler is built here, before either notify method can
     * post to it, and the loading view stays up until a handler branch calls hideLoad.
     */
    @Override
    public void setView() {
        if (!MyApplication.isJianSuanChongZhi) {
            if (MyApplication.isCZorZF.equals("CZ")) {
                setXTitleBar_CenterText("充值结果");
            } else if (MyApplication.isCZorZF.equals("ZF")) {
                setXTitleBar_CenterText("支付结果");
            }
        } else {
            setXTitleBar_CenterText("充值结果");
        }

        initHandler();

        showLoad();
    }

    /**
     * Mirrors the mode check in setView. A plain top-up or a checkout top-up just finishes. A
     * payment refreshes the goods and cart lists and then opens IndexActivity. super is never
     * called, so any other isCZorZF value makes back do nothing.
     */
    @Override
    public void onBackPressed() {
        if (!MyApplication.isJianSuanChongZhi) {
            if (MyApplication.isCZorZF.equals("CZ")) {
                finish();
            } else if (MyApplication.isCZorZF.equals("ZF")) {
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();
                api.startActivitySerializable(this, IndexActivity.class, true);
            }
        } else {
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_account_put_some_money_result;
    }

    /**
     * Only these two views are listed here. The title-bar ids handled in onClick are not in this
     * list.
     */
    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.tv_center, R.id.tv_bottom};
    }

    /**
     * Most branches depend on text the handler wrote earlier, so a label changed in initHandler
     * must also be changed here. Otherwise the tap matches no branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_center:
                // "继续支付订单" is only set after a successful checkout top-up. "查看订单详情" is only set in
                // the payment success and failure branches.
                String tv_centerText = getStringByTextView(R.id.tv_center);
                if (tv_centerText.equals("继续支付订单")) {
                    // Sends the update broadcast before reopening the checkout screen, so the
                    // pending order can pick up the new balance.
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);

                    api.startActivitySerializable(this, GWCJieSuanActivity.class, true);
                } else if (tv_centerText.equals("查看订单详情")) {
                    // Opens the detail of the order in MyApplication.orderId, the same id that
                    // message 1 polls.
                    api.startActivitySerializable(this, OrderDetailActivity.class, false, MyApplication.orderId);
                }
                break;

            case R.id.tv_bottom:
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();
                // The extra value 1 asks IndexActivity to switch fragments before it is started,
                // after both list refreshes are sent.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
                api.startActivitySerializable(this, IndexActivity.class, true);
                break;

            // Matches the back-press rule, except that a plain top-up also goes to IndexActivity
            // here instead of just finishing.
            case R.id.x_titlebar_left_iv:
                if (!MyApplication.isJianSuanChongZhi) {
                    apii.sendBroadcastToNotifyHYGoodsListUpdate();
                    apii.sendBroadcastToNotifyGWCList();
                    api.startActivitySerializable(this, IndexActivity.class, true);
                } else {
                    finish();
                }
                break;

            case R.id.x_titlebar_right_tv:
                // Success branches clear this text to "", so a tap after success matches neither
                // label. "重新支付" is set only on payment failure and "重新充值" only on top-up failure.
                String titleBarTV_rightText = getStringByTextView(R.id.x_titlebar_right_tv);
                if (titleBarTV_rightText.equals("重新支付")) {
                    api.startActivitySerializable(this, RePayTypeActivity.class, false);
                } else if (titleBarTV_rightText.equals("重新充值")) {
                    finish();
                }
                break;
        }
    }

    /**
     * Messages drive the screen's states. 0 means the payment was reported successful, 1 polls the
     * order status, 2 starts a payment from a Response_pay_weinxin in obj, and 100 means failure
     * with an optional message in obj. Handler() binds to the thread that runs setView, so every
     * UI update below runs there.
     */
    private void initHandler() {
        xHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0://支付成功
                        // A top-up is confirmed with checkPay on
                        // AccountPutSomeMoneyActivity.tradeNo_alipay. A payment instead hands off
                        // to message 1, which checks the order.
                        if (!MyApplication.isJianSuanChongZhi) {
                            if (MyApplication.isCZorZF.equals("CZ")) {
                                apii.checkPay(activity, AccountPutSomeMoneyActivity.tradeNo_alipay, new XResponseListener<Response_WeiXinAlipay_PayState>() {
                                    @Override
                                    public void succeed(Response_WeiXinAlipay_PayState response) {
                                        hideLoad();

                                        // rechargeInfo may be absent. The amount text is then left
                                        // as it was and only the state icon and label change.
                                        Bean_RechargeInfo_WeiXinAlipay rechargeInfo = response.rechargeInfo;

                                        setImageView(R.id.iv_state, R.mipmap.chenggong);
                                        setXTitleBar_RightText("");
                                        setTextView(R.id.tv_state, "充值成功");

                                        if (rechargeInfo != null)
                                            setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, rechargeInfo.docTotal));

                                        // After a plain top-up, only the "前往货源" button stays.
                                        setVisibility(R.id.tv_center, View.GONE);
                                        setVisibility(R.id.tv_bottom, View.VISIBLE);
                                        setTextView(R.id.tv_bottom, "前往货源");
                                    }

                                    @Override
                                    public void failed(int errorCode, String errorMessage) {
                                        // Any failed check re-posts message 0 after 1000 ms, which
                                        // repeats the same checkPay. Polling goes on with no limit
                                        // until a call succeeds.
                                        xHandler.sendEmptyMessageDelayed(0, 1000);//1秒后重新查询
                                    }
                                });
                            } else if (MyApplication.isCZorZF.equals("ZF")) {
                                // showLoad keeps the spinner up while message 1 polls. The
                                // hideLoad at the end of case 0 does not run on this path.
                                showLoad();
                                xHandler.sendEmptyMessage(1);
                            }
                        } else {
                            // Same check as the plain top-up, but the success screen below
                            // differs.
                            apii.checkPay(activity, AccountPutSomeMoneyActivity.tradeNo_alipay, new XResponseListener<Response_WeiXinAlipay_PayState>() {
                                @Override
                                public void succeed(Response_WeiXinAlipay_PayState response) {
                                    hideLoad();

                                    Bean_RechargeInfo_WeiXinAlipay rechargeInfo = response.rechargeInfo;

                                    setImageView(R.id.iv_state, R.mipmap.chenggong);
                                    setXTitleBar_RightText("");
                                    setTextView(R.id.tv_state, "充值成功");

                                    if (rechargeInfo != null)
                                        setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, rechargeInfo.docTotal));

                                    // Shows "继续支付订单", which onClick maps to the broadcast and a
                                    // return to GWCJieSuanActivity. The bottom button is hidden.
                                    setVisibility(R.id.tv_center, View.VISIBLE);
                                    setTextView(R.id.tv_center, "继续支付订单");
                                    setVisibility(R.id.tv_bottom, View.GONE);
                                }

                                @Override
                                public void failed(int errorCode, String errorMessage) {
                                    xHandler.sendEmptyMessageDelayed(0, 1000);//1秒后重新查询
                                }
                            });
                        }

                        break;

                    // Polls the order until the server marks it paid.
                    case 1://查询订单支付状态
                        apii.orderDetail(activity, MyApplication.orderId, new XResponseListener<Response_order_detail>() {
                            @Override
                            public void succeed(Response_order_detail response) {
                                // Set on every successful reply, including replies where the order
                                // is not yet "YP".
                                MyApplication.isUpdateIndexWebViewFragment = true;
                                String payStatus = response.order.payStatus;
                                L.sdk("payStatus=" + payStatus);
                                // Only "YP" ends the polling. Any other status, like a failed
                                // call, re-posts message 1 after one second.
                                if (payStatus.equals("YP")) {
                                    hideLoad();
                                    setImageView(R.id.iv_state, R.mipmap.chenggong);
                                    setXTitleBar_CenterText("支付成功");
                                    setXTitleBar_RightText("");
                                    setTextView(R.id.tv_state, "现金交易支付成功");
                                    // The amount comes from MyApplication.failMoney parsed with
                                    // Double.valueOf, not from the response. The same source is
                                    // used on failure.
                                    setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
                                    setVisibility(R.id.tv_center, View.VISIBLE);
                                    setTextView(R.id.tv_center, "查看订单详情");
                                    setVisibility(R.id.tv_bottom, View.VISIBLE);
                                    setTextView(R.id.tv_bottom, "前往货源");
                                } else {
                                    xHandler.sendEmptyMessageDelayed(1, 1000);//1秒后重新查询
                                }
                            }

                            @Override
                            public void failed(int errorCode, String errorMessage) {
                                xHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        });
                        break;

                    case 2:
                        // hideLoad runs first, so the spinner is cleared even when signInfo is
                        // null and no payment starts.
                        hideLoad();
                        Response_pay_weinxin responsePayWeixin = (Response_pay_weinxin) msg.obj;
                        Bean_weinxin_SignInfo signInfo = responsePayWeixin.signInfo;
                        String tradeNo = responsePayWeixin.tradeNo;

                        if (signInfo != null) {
                            String appid = signInfo.appid;
                            String noncestr = signInfo.noncestr;
                            String packageValue = signInfo.packageValue;
                            String partnerid = signInfo.partnerid;
                            String prepayid = signInfo.prepayid;
                            String sign = signInfo.sign;
                            String timestamp = signInfo.timestamp;

                            // The client is initialised with the server-supplied appid before pay.
                            // pay receives the signed fields plus the current time as "yyyy-MM-dd
                            // HH:mm:ss".
                            XWeiXinUtils.init(activity, appid);
                            boolean isPayStarted = XWeiXinUtils.pay(partnerid, prepayid, packageValue, noncestr, timestamp, sign, XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss"));
                            // A false return is shown as the app not being installed.
                            if (!isPayStarted) {
                                toast("未安装微信app.");
                            }
                        }

                        break;

                    case 100://支付失败
                        // obj is the message from notifyPayfailed. It is only logged, never shown.
                        String errorMessage = (String) msg.obj;
                        if (errorMessage != null) {
                            L.sdk(errorMessage);
                        }

                        hideLoad();
                        // Failure layouts follow the same three-way mode split as the success
                        // paths.
                        if (!MyApplication.isJianSuanChongZhi) {
                            if (MyApplication.isCZorZF.equals("CZ")) {
                                setXTitleBar_RightText("重新充值");
                                setXTitleBar_RightTextColor("#FB5E2C");
                                setImageView(R.id.iv_state, R.mipmap.shibai);
                                setTextView(R.id.tv_state, "充值失败");
                                setVisibility(R.id.tv_center, View.GONE);
                                setVisibility(R.id.tv_bottom, View.VISIBLE);
                                setTextView(R.id.tv_bottom, "前往货源");
                            } else if (MyApplication.isCZorZF.equals("ZF")) {
                                setXTitleBar_CenterText("支付失败");
                                setXTitleBar_RightText("重新支付");
                                setXTitleBar_RightTextColor("#FB5E2C");
                                setImageView(R.id.iv_state, R.mipmap.shibai);
                                setTextView(R.id.tv_state, "现金交易支付失败");
                                setVisibility(R.id.tv_center, View.VISIBLE);
                                setTextView(R.id.tv_center, "查看订单详情");
                                setVisibility(R.id.tv_bottom, View.VISIBLE);
                                setTextView(R.id.tv_bottom, "前往货源");
                            }
                        } else {
                            // In a checkout top-up both buttons are hidden, so only "重新充值" (which
                            // finishes) or back leaves the screen.
                            setXTitleBar_RightText("重新充值");
                            setXTitleBar_RightTextColor("#FB5E2C");
                            setImageView(R.id.iv_state, R.mipmap.shibai);
                            setTextView(R.id.tv_state, "充值失败");
                            setVisibility(R.id.tv_center, View.GONE);
                            setVisibility(R.id.tv_bottom, View.GONE);
                        }
                        // Runs for every mode, including an isCZorZF value that matched neither
                        // branch above.
                        setTextView(R.id.tv_money, "¥" + XNumberUtils.formatDouble(2, Double.valueOf(MyApplication.failMoney)));
                        break;
                }
            }
        };
    }

    /**
     * Posting to the handler moves the check onto the handler's thread and starts the message 0
     * polling.
     */
    @Override
    public void notifyPaySucceed() {
        xHandler.sendEmptyMessage(0);
    }

    /**
     * obtainMessage puts errorMessage in obj, where case 100 reads it back as a String.
     */
    @Override
    public void notifyPayfailed(int errorCode, String errorMessage) {
        xHandler.obtainMessage(100, errorMessage).sendToTarget();
    }
}
