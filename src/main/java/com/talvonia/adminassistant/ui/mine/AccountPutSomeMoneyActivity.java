/*
 * Runs the account recharge screen: the user types an amount, picks a pay type from the list
 * loaded by update(), and taps the footer button. onClick checks the input and asks the server for
 * signed order data, then posts the reply to mHandler. mHandler launches the AliPay or WXPAY
 * client and keeps the trade number in the static tradeNo_alipay. A success event from the event
 * bus makes mHandler poll checkPay once a second until a check succeeds, then it opens
 * AlipayResultActivity; a failure event opens that screen at once. Leaving by back or the title
 * icon sends one of two broadcasts, chosen by MyApplication.isJianSuanChongZhi.
 */
package com.talvonia.adminassistant.ui.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.alipay.Response_alipayInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Bean_PayType_item;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Response_pay_types_list;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_WeiXinAlipay_PayState;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Bean_weinxin_SignInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Response_weixin_payInfo;
import hyl.xsdk.sdk.api.android.other_api.XWeiXinUtils;
import hyl.xsdk.sdk.api.android.other_api.alipay.XAlipayUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XDateUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AccountPutSomeMoneyActivity extends BaseRecyclerViewActivity {
    /**
     * Trade number of the latest order from either channel. It is static, so all instances share
     * it, and the checkPay poll in mHandler reads it.
     */
    public static String tradeNo_alipay;
    /**
     * Amount input, found in the top view that setView inflates.
     */
    EditText et_money;

    @Override
    public int initTheme() {
        return R.style.x_AppTheme_background_f4f4f4;
    }

    @Override
    public void setView() {
        setXTitleBar_CenterText("账户充值");
        setSwipeRefreshLayoutEnable(false);

        View topView = api.getView(this, R.layout.c_pay_type_top2);
        et_money = topView.findViewById(R.id.et_money);
        // The amount field goes into layout_topbar, not into the adapter as a list header.
        layout_topbar.addView(topView);


        View bottomView = api.getView(this, R.layout.c_pay_type_bottom2);
        bottomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The button is wired here by hand because getOnClickListenerViewIds returns an empty
        // array and the footer lives in the adapter.
        bottomView.findViewById(R.id.bt_put_money).setOnClickListener(this);
        ((X1Adapter_RecyclerView_addHeaderFooter) adapter).addFootView(bottomView);
    }


    @Override
    public void update() {
        // Reloads the pay types. The list is cleared only on success, so on failure the old rows
        // stay and only a toast is shown.
        apii.getPayTypesList(this, new XResponseListener<Response_pay_types_list>() {
            @Override
            public void succeed(Response_pay_types_list response) {
                list.clear();
                List<Bean_PayType_item> DataLine = response.DataLine;
                if (DataLine != null) {
                    for (Bean_PayType_item item : DataLine) {
                        String status = item.status;
                        String pType = item.pType;
                        // Also requires status Y in any case. For example status "y" with AliPay
                        // is kept, while status "N", or any OfflinePay entry, is dropped.
                        if (status.equalsIgnoreCase("Y") && (pType.equals("AliPay") || pType.equals("WXPAY"))) {//只显示微信支付和支付宝
                            list.add(item);
                        }
                    }
                }
                // payType is not reset here, so the chosen position carries over a reload.
                setSwipeRefreshLayoutIsRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                setSwipeRefreshLayoutIsRefreshing(false);
                toast(msg);
            }
        });

    }

    /**
     * Position in list of the chosen pay type. -1 means none is chosen, and the recharge button
     * then refuses to go on.
     */
    int payType = -1;
    /**
     * Rows behind the adapter. The same object is given to the adapter, so update() changes it in
     * place and then notifies.
     */
    List<Bean_PayType_item> list = new ArrayList<>();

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
        return new X1Adapter_RecyclerView_addHeaderFooter(list, R.layout.d_listview_item_pay_type2, null, new X1BaseListener() {
            @Override
            public void onItemClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {
                // Stores the tapped position and redraws every row, so only that row shows the
                // selected mark.
                payType = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {

            }

            @Override
            public void viewHolder(X1BaseViewHolder x1BaseViewHolder, int position) {
                Bean_PayType_item item = list.get(position);
                String pType = item.pType;
                String pTypeName = item.pTypeName;

                // The icon is chosen by pType, with a fallback icon for any other type.
                if (pType.equals("AliPay"))
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.zhifubaozhifu);
                else if (pType.equals("WXPAY"))
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.weixinzhifu);
                else if (pType.equals("OfflinePay"))
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.xianxiazhifu);
                else
                    x1BaseViewHolder.setImageView(R.id.iv_payType, R.mipmap.wangyinzhifu);
                x1BaseViewHolder.setTextView(R.id.tv_payTypeName, pTypeName);

                // The selected mark follows payType. While it is -1, every row shows the
                // unselected icon.
                if (payType == position) {
                    x1BaseViewHolder.setImageView(R.id.iv_select, R.mipmap.xuanzhong_normal);
                } else {
                    x1BaseViewHolder.setImageView(R.id.iv_select, R.mipmap.meixuanzhong_normal);
                }
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title bar back icon: sends one of two broadcasts, picked by
            // MyApplication.isJianSuanChongZhi, then closes. onBackPressed makes the same choice.
            case R.id.x_titlebar_left_iv:
                if (!MyApplication.isJianSuanChongZhi)
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Account);
                else
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);
                finish();
                break;

            case R.id.bt_put_money:
                MyApplication.isCZorZF = "CZ";
                double money = 0;
                try {
                    String str_money = et_money.getText().toString();
                    // The raw text is saved in MyApplication.failMoney before parsing, because
                    // AlipayResultActivity reads it back to show the amount on failure.
                    MyApplication.failMoney = str_money;
                    // Amount cases: empty text leaves money at 0 and is turned away below. "abc"
                    // throws and shows the input error toast. "0" or "-5" fail the
                    // greater-than-zero test. "12.5" passes as 12.5.
                    if (!TextUtils.isEmpty(str_money))
                        money = Double.valueOf(str_money);
                } catch (Exception e) {
                    L.sdk(e);
                    toast("输入的金额错误.");
                    return;
                }
                if (money <= 0) {
                    toast("输入的充值大于0的金额.");
                    return;
                }
                // A pay type is checked only after the amount passes.
                if (payType == -1) {
                    toast("请选择支付类型.");
                    return;
                }
                api.hideSoftInput(this, v);
                // On the AliPay path the loader stays up until a failed request, a result event or
                // a successful poll hides it. The WXPAY path hides it as soon as the sign data
                // arrives.
                showLoad();
                // payType indexes list, so the order type comes from the row the user picked.
                String type = list.get(payType).pType;
                if (type.equals("AliPay")) {
                    // Asks for signed order data for a "recharge" of money. A non-null reply
                    // reaches mHandler as message 0.
                    apii.alipayInfo(this, "recharge", money, new XResponseListener<Response_alipayInfo>() {
                        @Override
                        public void succeed(Response_alipayInfo response) {
                            if (response != null)
                                mHandler.obtainMessage(0, response).sendToTarget();
                        }

                        @Override
                        public void failed(int code, String msg) {
                            hideLoad();
                            toast(msg);
                        }
                    });
                } else if (type.equals("WXPAY")) {
                    // Same request for WXPAY; a non-null reply reaches mHandler as message 1.
                    apii.weixinPayInfo(this, "recharge", money, new XResponseListener<Response_weixin_payInfo>() {
                        @Override
                        public void succeed(Response_weixin_payInfo response_wweixinInfo) {
                            hideLoad();
                            if (response_wweixinInfo != null)
                                mHandler.obtainMessage(1, response_wweixinInfo).sendToTarget();
                        }

                        @Override
                        public void failed(int code, String msg) {
                            hideLoad();
                            toast(msg);
                        }
                    });
                } else {
                    // Any other type only gets a not-available toast.
                    hideLoad();
                    toast("此功能暂没开通.");
                }
                break;
        }
    }

    /**
     * Made with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity. Messages 0 and 1 start a payment; message 2 polls the result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {//0.支付宝支付
                    Response_alipayInfo response_alipayInfo = (Response_alipayInfo) msg.obj;
                    String signInfo = response_alipayInfo.signInfo;
                    // Saved before the client opens, so the later poll in case 2 knows which trade
                    // to check.
                    tradeNo_alipay = response_alipayInfo.tradeNo;
                    XAlipayUtils.pay(AccountPutSomeMoneyActivity.this, signInfo);
                }
                break;

                case 1:// 调起微信支付
                    Response_weixin_payInfo response_wweixinInfo = (Response_weixin_payInfo) msg.obj;
                    Bean_weinxin_SignInfo wxsignInfo = response_wweixinInfo.signInfo;

                    // WXPAY writes its trade number to the same field, so one poll serves both
                    // channels.
                    tradeNo_alipay = response_wweixinInfo.tradeNo;

                    if (wxsignInfo != null) {
                        String appid = wxsignInfo.appid;
                        String noncestr = wxsignInfo.noncestr;
                        String packageValue = wxsignInfo.packageValue;
                        String partnerid = wxsignInfo.partnerid;
                        String prepayid = wxsignInfo.prepayid;
                        String sign = wxsignInfo.sign;
                        String timestamp = wxsignInfo.timestamp;

                        // 调用微信支付
                        XWeiXinUtils.init(activity, appid);
                        // The client is set up with the server's appid before pay. pay also gets
                        // the current time as text, and a false result is shown as the client not
                        // being installed.
                        boolean isPayed = XWeiXinUtils.pay(partnerid, prepayid, packageValue, noncestr, timestamp, sign, XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss"));

                        if (!isPayed)
                            toast("未安装微信app.");
                    }
                    break;

                case 2:// 校验支付通道是否返回了支付结果
                    // Polls with the saved trade number. Success opens the result screen with
                    // "Succeed" and the recharge info. Failure queues another check after 1000 ms,
                    // so polling goes on until a check succeeds or the queue is cleared.
                    apii.checkPay(AccountPutSomeMoneyActivity.this, tradeNo_alipay, new XResponseListener<Response_WeiXinAlipay_PayState>() {
                        @Override
                        public void succeed(Response_WeiXinAlipay_PayState response) {
                            hideLoad();
                            api.startActivitySerializable(AccountPutSomeMoneyActivity.this, AlipayResultActivity.class, false, "Succeed", response.rechargeInfo);
                        }

                        @Override
                        public void failed(int code, String msg) {
                            // 一秒后再次查询
                            mHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                    });
            }
        }
    };

    // 通过eventBus来获取支付结果
    @Override
    public void onEventBusListener(XEvent_EventBus event) {
        // XAlipayPayResultSucceed starts the server poll rather than showing success directly.
        // XAlipayPayResultFailed opens the result screen with "failed" and no recharge info. Other
        // tags are ignored.
        super.onEventBusListener(event);
        String tag = event.tag;
        if (tag.equals("XAlipayPayResultSucceed")) {
            mHandler.sendEmptyMessage(2);
        } else if (tag.equals("XAlipayPayResultFailed")) {
            hideLoad();
            api.startActivitySerializable(this, AlipayResultActivity.class, false, "failed", null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while registered, between onStart and onStop.
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.sdk("onStop()-------------------------------------");
        unregisterEventBus();
    }

    @Override
    public void onDestroy() {
        // Drops queued messages, including a pending poll, before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops any pending poll first, then sends the same broadcast choice as the title back
        // icon before the default back handling.
        mHandler.removeCallbacksAndMessages(null);
        if (!MyApplication.isJianSuanChongZhi)
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Account);
        else
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);

        super.onBackPressed();
    }
}
