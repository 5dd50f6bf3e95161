/*
 * Lets the user pick a payment method for the order whose id, type and amount are held in
 * MyApplication, and then starts that payment. update() fetches the enabled pay types. When an
 * AccountPay row is among them, getUserAccount() fills in its balance before the list is redrawn.
 * The adapter draws each row and dispatches taps by pType. The AliPay and WXPAY paths fetch sign
 * info from the server and pass it through mHandler to XAlipayUtils or XWeiXinUtils. An Alipay
 * success event then starts a one-second order-status poll that repeats until payStatus is YP.
 * Balance payment goes through the two dialogs that setView() builds via initDialog().
 */
package com.talvonia.adminassistant.ui.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;
import com.talvonia.adminassistant.ui.mine.AccountPutSomeMoneyActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Bean_PayType_item;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Response_pay_types_list;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_alipay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_weinxin;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Bean_weinxin_SignInfo;
import hyl.xsdk.sdk.api.android.other_api.XWeiXinUtils;
import hyl.xsdk.sdk.api.android.other_api.alipay.XAlipayUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XDateUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Its fields are shared by the network callbacks, mHandler, the dialogs and the adapter, so each
 * path reads the same list and the same dialog instances.
 */
public class RePayTypeActivity extends BaseRecyclerViewActivity {

    /**
     * Holds the tradeNo of the most recent sign-info response, whether it came from the WXPAY path
     * or the AliPay path.
     */
    String tradeNo_alipay;

    /**
     * The adapter is built over this list, and every bind or click reads list.get(position), so
     * update() refills it in place instead of assigning a new list.
     */
    List<Bean_PayType_item> list = new ArrayList<>();

    /**
     * Both dialogs are created once in initDialog() and reused for every tap on the AccountPay
     * row.
     */
    AlertDialog warnSubmitOrderDialog;
    AlertDialog warnUsableTotalDialog;

    @Override
    public void setView() {
        setXTitleBar_CenterText("支付方式");
        registerEventBus();
        // The receiver lets a finished recharge refresh the AccountPay balance while this screen
        // stays open.
        registerBroadcastReceiver();


        View topView = api.getView(this, R.layout.c_pay_type_top);
        TextView tv_must_pay = topView.findViewById(R.id.tv_must_pay);
        // The header shows MyApplication.payAmount, the same amount that every pay request below
        // sends to the server.
        tv_must_pay.setText("¥" + XNumberUtils.formatDouble(2, MyApplication.payAmount));
        layout_topbar.addView(topView);

        setSwipeRefreshLayoutIsRefreshing(true);
        // The dialogs must exist before any row can be tapped, because onItemClick calls show() on
        // these fields without a null check.
        initDialog();
    }

    //账户余额支付确认弹框与余额不足弹框------------------------------------------------------------------------------
    private void initDialog() {
        // The listener refers to warnSubmitOrderDialog itself; this works because clicks can only
        // arrive after the assignment has finished.
        warnSubmitOrderDialog = api.createAlertDialog(this, "是否确定使用账户余额支付?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {//确定
                    warnSubmitOrderDialog.dismiss();

                    // Pays the whole payAmount with type AccountPay. Success marks the home page
                    // for refresh and opens PayResultActivity with succeed. Failure only toasts
                    // the server message, so the user stays here and can choose again.
                    showLoad();
                    //账户余额支付
                    apii.pay(activity, MyApplication.orderId, MyApplication.orderType, "AccountPay", MyApplication.payAmount, null, new XResponseListener<Response_pay>() {
                        @Override
                        public void succeed(Response_pay response) {
                            hideLoad();
                            MyApplication.isUpdateIndexWebViewFragment = true;//修改刷新首页标识
                            api.startActivitySerializable(activity, PayResultActivity.class, true, "succeed");
                        }

                        @Override
                        public void failed(int resultCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });

                } else if (which == DialogInterface.BUTTON_NEGATIVE) {//取消
                    warnSubmitOrderDialog.dismiss();
                }
            }
        });

        // Shown instead of the confirm dialog when the row's balance is lower than payAmount; its
        // positive button leads to the recharge screen.
        warnUsableTotalDialog = api.createAlertDialog(this, "账户余额不足，请先充值再下单.", "充值", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {//充值
                    warnUsableTotalDialog.dismiss();


                    MyApplication.isJianSuanChongZhi = true;//标记由结算页面发起充值
                    api.startActivitySerializable(activity, AccountPutSomeMoneyActivity.class, false);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {//取消
                    // Clearing the flag on cancel means it is only left set when the user really
                    // goes to AccountPutSomeMoneyActivity from here.
                    MyApplication.isJianSuanChongZhi = false;
                    warnUsableTotalDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void update() {
        // Rebuilds list from the server. The refresh indicator is stopped either here or in
        // getUserAccount(), depending on whether a balance row is present.
        apii.getPayTypesList(RePayTypeActivity.this, new XResponseListener<Response_pay_types_list>() {
            @Override
            public void succeed(Response_pay_types_list response) {
                // Clearing first means that a repeated refresh replaces the rows instead of
                // appending duplicates.
                list.clear();
                {

                    List<Bean_PayType_item> DataLine = response.DataLine;
                    if (DataLine != null) {
                        for (Bean_PayType_item item : DataLine) {
                            // Keeps only items whose status equals Y with case ignored, so y
                            // passes as well; everything else is left off the screen.
                            if (item.status.equalsIgnoreCase("Y")) {
                                list.add(item);
                            }
                        }
                    }
                }

                {
                    // Looks for any AccountPay row, because only that row needs a second request
                    // for the balance.
                    boolean isZhangHuYuE = false;
                    for (Bean_PayType_item item : list) {
                        String pType = item.pType;
                        if (pType.equals("AccountPay")) {
                            isZhangHuYuE = true;
                            break;
                        }
                    }
                    // With a balance row, stopping the refresh and redrawing are left to
                    // getUserAccount(), so the list is drawn once the balance has been written.
                    // Without one, the list is shown straight away.
                    if (isZhangHuYuE) {
                        getUserAccount();//查询账户余额
                    } else {
                        setSwipeRefreshLayoutIsRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void failed(int resultCode, String message) {
                // On failure the list keeps whatever state it has at this point, and only the
                // refresh indicator is stopped.
                setSwipeRefreshLayoutIsRefreshing(false);
                toast(message);
            }
        });

    }

    /**
     * Writes the server's usableTotal into the first AccountPay item of list and redraws it. It is
     * called from update() and again from the recharge broadcast.
     */
    private void getUserAccount() {
        apii.userInfo(activity, new XResponseListener<Response_user_info>() {
            @Override
            public void succeed(Response_user_info response) {
                if (response != null) {
                    double usableTotal = response.userInfo.usableTotal;

                    for (Bean_PayType_item item : list) {
                        String pType = item.pType;
                        if (pType.equals("AccountPay")) {
                            item.usableTotal = usableTotal;//账户余额
                            // Only the first AccountPay item receives the balance; any later
                            // duplicates keep their old value.
                            break;
                        }
                    }

                    setSwipeRefreshLayoutIsRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(int resultCode, String message) {
                // The list is redrawn even on failure, so the rows fetched by update() still
                // appear, with the balance row keeping its previous usableTotal.
                setSwipeRefreshLayoutIsRefreshing(false);
                adapter.notifyDataSetChanged();
                toast(message);
            }
        });
    }


    @Override
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {
        // Each row uses d_listview_item_pay_type. The listener below both binds rows and handles
        // taps, with branches keyed on the same pType strings.
        return new X1Adapter_RecyclerView_addHeaderFooter(list, R.layout.d_listview_item_pay_type, null, new X1BaseListener() {
            @Override
            public void onItemClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {
                // The position indexes list directly, so rows and list entries must stay in the
                // same order.
                Bean_PayType_item item = list.get(position);
                String pType = item.pType;
                double usableTotal = item.usableTotal;
                if (pType.equals("AliPay")) {
                    // Sets MyApplication.isCZorZF to ZF before either online payment starts.
                    MyApplication.isCZorZF = "ZF";
                    pay_alipay();
                } else if (pType.equals("WXPAY")) {
                    MyApplication.isCZorZF = "ZF";
                    pay_weixin();
                } else if (pType.equals("OfflinePay")) {
                    // Offline rows are listed but cannot be paid here; a tap only shows a toast.
                    toast("请选择线上支付.");
                } else if (pType.equals("AccountPay")) {//账户余额支付


                    // Worked example: with usableTotal 50.00 and payAmount 80.00, 50 < 80 opens
                    // the recharge dialog. With equal amounts, for example 80.00 and 80.00, the
                    // test is false and the confirm dialog opens.
                    if (usableTotal < MyApplication.payAmount) {//余额不够，取消，或者去往充值


                        warnUsableTotalDialog.show();
                    } else {
                        warnSubmitOrderDialog.show();
                    }


                } else {
                    // Any pType outside the four known strings only produces a toast.
                    toast("此功能暂没开通.");
                }
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {
            }

            @Override
            public void viewHolder(X1BaseViewHolder x1BaseViewHolder, int position) {
                // Each branch sets the visibility of tv_tag, because recycled holders would
                // otherwise keep the balance tag from an earlier AccountPay row.
                Bean_PayType_item item = list.get(position);
                String pType = item.pType;
                String pTypeName = item.pTypeName;
                double usableTotal = item.usableTotal;
                if (pType.equals("AliPay")) {
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.zhifubaozhifu);
                    x1BaseViewHolder.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("WXPAY")) {
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.weixinzhifu);
                    x1BaseViewHolder.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("OfflinePay")) {
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.xianxiazhifu);
                    x1BaseViewHolder.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("AccountPay")) {
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.zhanghuyuezhifu);
                    x1BaseViewHolder.setVisibility(R.id.tv_tag, View.VISIBLE);
                    // The tag shows the usableTotal that getUserAccount() last stored on this
                    // item.
                    x1BaseViewHolder.setTextView(R.id.tv_tag, "¥" + XNumberUtils.formatDouble(2, usableTotal) + "可用");
                } else {
                    // Unknown types share a generic icon, which matches the fallback toast in
                    // onItemClick.
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.wangyinzhifu);
                    x1BaseViewHolder.setVisibility(R.id.tv_tag, View.GONE);
                }
                // The display name comes from the server for every type, not from pType.
                x1BaseViewHolder.setTextView(R.id.tv_payTypeName, pTypeName);
            }
        });
    }


    @Override
    public int[] getOnClickListenerViewIds() {
        // No extra views are registered for clicks, so onClick below only handles the title bar's
        // left icon.
        return new int[]{};
    }

    @Override
    public void onClick(View v) {
        // The title bar back button behaves like onBackPressed: it stops any pending poll before
        // finishing.
        if (v.getId() == R.id.x_titlebar_left_iv) {
            cleanHandler();
            finish();
        }
    }

    //微信支付获取sign信息
    private void pay_weixin() {
        // The sign-info response is not used inside the callback. It is posted to mHandler as
        // MSG_weinxinSignInfo_WeiXin, and hideLoad() runs there on success.
        showLoad();
        apii.pay_weinxin(this, MyApplication.orderId, MyApplication.orderType, MyApplication.payAmount, new XResponseListener<Response_pay_weinxin>() {
            @Override
            public void succeed(Response_pay_weinxin response) {
                Message message = mHandler.obtainMessage(MSG_weinxinSignInfo_WeiXin);
                message.obj = response;
                message.sendToTarget();


            }

            @Override
            public void failed(int resultCode, String message) {
                hideLoad();
                // A failed sign-info request goes straight to the result page with failed, unlike
                // balance payment, which stays on this screen.
                api.startActivitySerializable(RePayTypeActivity.this, PayResultActivity.class, true, "failed");
            }
        });
    }

    //支付宝支付获取sign信息
    private void pay_alipay() {
        // Mirrors pay_weixin(): the response is forwarded to mHandler as MSG_alipaySignInfo, and
        // failure opens the result page with failed.
        showLoad();
        apii.pay_alipay(RePayTypeActivity.this, MyApplication.orderId, MyApplication.orderType, MyApplication.payAmount, new XResponseListener<Response_pay_alipay>() {
            @Override
            public void succeed(Response_pay_alipay response) {
                Message message = mHandler.obtainMessage(MSG_alipaySignInfo);
                message.obj = response;
                message.sendToTarget();
            }

            @Override
            public void failed(int resultCode, String message) {
                hideLoad();
                api.startActivitySerializable(RePayTypeActivity.this, PayResultActivity.class, true, "failed");
            }
        });
    }

    //--------------------------------------------------------------------------------------
    private static final int MSG_weinxinSignInfo_WeiXin = 2;
    /**
     * The three message codes 0, 1 and 2 must stay distinct, because handleMessage switches on
     * them; delayed_check_isPaySucceed_alipay is declared further down.
     */
    private static final int MSG_alipaySignInfo = 0;
    /**
     * Sign-info messages are handled here, as is the repeating order-status check.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_weinxinSignInfo_WeiXin:
                    hideLoad();
                    Response_pay_weinxin response = (Response_pay_weinxin) msg.obj;
                    Bean_weinxin_SignInfo wxsignInfo = response.signInfo;
                    tradeNo_alipay = response.tradeNo;

                    // If signInfo is null, only the loading indicator is hidden and the user stays
                    // on the list.
                    if (wxsignInfo != null) {
                        //开始微信支付

                        String appid = wxsignInfo.appid;
                        String noncestr = wxsignInfo.noncestr;
                        String packageValue = wxsignInfo.packageValue;
                        String partnerid = wxsignInfo.partnerid;
                        String prepayid = wxsignInfo.prepayid;
                        String sign = wxsignInfo.sign;
                        String timestamp = wxsignInfo.timestamp;
                        // The appid comes from the server response and is passed to init before
                        // pay is called.
                        XWeiXinUtils.init(activity, appid);
                        boolean isSucceed_startWXPAy = XWeiXinUtils.pay(partnerid, prepayid, packageValue,
                                noncestr, timestamp, sign, XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss"));
                        // A false return from pay also ends on the result page with failed, after
                        // the toast.
                        if (!isSucceed_startWXPAy) {//未安装微信或版本过低不支持支付
                            toast("未安装微信app或版本太低不支持支付.");
                            api.startActivitySerializable(RePayTypeActivity.this, PayResultActivity.class, true, "failed");
                        }
                    }

                    break;
                case MSG_alipaySignInfo://支付宝
                    hideLoad();
                    Response_pay_alipay response1 = (Response_pay_alipay) msg.obj;
                    String signInfo = response1.signInfo;
                    tradeNo_alipay = response1.tradeNo;
                    // The outcome of this call arrives later as an event-bus tag, which
                    // onEventBusListener handles.
                    XAlipayUtils.pay(RePayTypeActivity.this, signInfo);

                    break;

                case delayed_check_isPaySucceed_alipay://每隔1秒检查订单状态，如果已支付，则显示支付成功界面。

                    // Each check asks for the order detail of MyApplication.orderId.
                    apii.orderDetail(RePayTypeActivity.this, MyApplication.orderId, new XResponseListener<Response_order_detail>() {
                        @Override
                        public void succeed(Response_order_detail response) {
                            String payStatus = response.order.payStatus;
                            L.sdk("payStatus=" + payStatus);
                            // Only an exact match with YP stops the polling. Any other status
                            // schedules the next check 1000 ms later.
                            if (payStatus.equals("YP")) {//表示已支付，跳转到支付成功页面
                                hideLoad();
                                MyApplication.isUpdateIndexWebViewFragment = true;//修改刷新首页标识
                                api.startActivitySerializable(RePayTypeActivity.this, PayResultActivity.class, true, "succeed");
                            } else {
                                mHandler.sendEmptyMessageDelayed(delayed_check_isPaySucceed_alipay, 1000);
                            }
                        }

                        @Override
                        public void failed(int resultCode, String message) {
                            // A failed request also schedules another check, so polling continues
                            // through errors until cleanHandler() or onDestroy() removes the
                            // pending message.
                            mHandler.sendEmptyMessageDelayed(delayed_check_isPaySucceed_alipay, 1000);
                        }
                    });


                    break;
            }
        }
    };

    //--------------------------------------------------------------------------------------
    //---------------------------------------广播---------------------------------------


    /**
     * 注册广播接收器
     */
    public void registerBroadcastReceiver() {
        // The receiver listens only for
        // MyApplication.Broadcast_Action_update_order_commit_after_chongzhi.
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);
    }

    /**
     * 注销广播接收器
     */
    public void unregisterReceiver() {
        // Called from onDestroy(), which pairs it with the registration made in setView().
        api.unregisterReceiver(myBroadcastReceiver);
    }


    /**
     * 接收充值完成的广播并处理
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);

            // For this action the balance is fetched again, and getUserAccount() redraws the list
            // with the new value.
            if (action.equals(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi)) {
                getUserAccount();//充值后更新账户余额
            }
        }
    };


    /**
     * 支付宝支付成功后轮询订单状态
     */
    private static final int delayed_check_isPaySucceed_alipay = 1;

    //-----------------------------------------------------------------------------------
    //---------------------------------Eventbus----------------------------------------

    @Override
    public void onEventBusListener(XEvent_EventBus event) {
        // The base class handles the event first; the tags below are then matched as exact
        // strings.
        super.onEventBusListener(event);

        String tag = event.tag;
        // The first check is sent with no delay, and the loading indicator stays up until the poll
        // sees YP.
        if (tag.equals("XAlipayPayResultSucceed")) {//支付宝支付成功回调
            showLoad();
            mHandler.sendEmptyMessage(delayed_check_isPaySucceed_alipay);
        } else if (tag.equals("XAlipayPayResultFailed")) {
            hideLoad();
            // A failure event opens the result page with failed right away, without asking the
            // server.
            api.startActivitySerializable(this, PayResultActivity.class, true, "failed");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the event bus and the receiver, then removes every pending mHandler message
        // (a null token means all of them) before the base teardown.
        unregisterEventBus();
        unregisterReceiver();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish() is called directly instead of the default back handling, after any pending poll
        // has been removed.
        cleanHandler();
        finish();
    }

    /**
     * Removes only the pending poll message; sign-info messages already queued are left in place.
     */
    private void cleanHandler() {
        hideLoad();
        if (mHandler != null) {
            mHandler.removeMessages(delayed_check_isPaySucceed_alipay);
        }
    }


}
