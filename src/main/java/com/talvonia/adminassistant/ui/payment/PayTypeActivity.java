/*
 * Lets the user pick a payment method for an order whose details arrive as intent extras, then
 * submits the order and carries out the chosen payment. update() loads the enabled pay types and,
 * when account pay is among them, fetches the user's usable balance before showing the list. A tap
 * goes through submitOrder, which stores the new order's id, number, type and amount in
 * MyApplication statics. The later payment calls and PayResultActivity read those statics. Alipay
 * and WeChat replies are handed to mHandler, and an Alipay success reported over EventBus is
 * confirmed by polling the order detail once a second. isClickQuickly blocks a second submit until
 * certain failure paths clear it.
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
import com.talvonia.adminassistant.ui.mine.OrderListActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_submit_order;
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

public class PayTypeActivity extends BaseRecyclerViewActivity {

    /**
     * Order fields are filled once in setView from extras "0" to "10" and passed unchanged to
     * submitOrder.
     */
    String pid;               // 下单的产品id
    String remark;            // 用户备注
    String deliveryDate_lineId;
    String deliveryDate;      // 用户配送时间
    String user;              // 联系人
    String phone;             // 联系电话
    String address;           // 联系地址
    /**
     * payMoney defaults to 0 when extra "7" is absent. It is both the amount shown in the header
     * and the threshold the account balance is compared with.
     */
    double payMoney;          // 支付的钱
    String planId;            // 优惠活动id
    String addressId;         // 配送地址Id
    String conCode;           // 联系人id

    /**
     * It is set at the start of submitOrder. It is cleared only in submitOrder's failure callback,
     * in pay_offline, and in the failure callbacks of pay, pay_weixin and pay_alipay.
     */
    boolean isClickQuickly;   // 防止重复提交订单

    /**
     * This same instance is given to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<Bean_PayType_item> list = new ArrayList<>();


    /**
     * Both dialogs are built once in initDialog, and their listeners dismiss them through these
     * fields.
     */
    AlertDialog warnSubmitOrderDialog;      // 是否确定使用账户余额支付?
    AlertDialog warnUsableTotalDialog;      // 账户余额不足，请先充值再下单。


    @Override
    public void setView() {

        // EventBus delivers the Alipay result tags, and the receiver delivers the post-top-up
        // broadcast. Both are undone in onDestroy.
        registerEventBus();
        registerBroadcastReceiver();

        setXTitleBar_CenterText("支付方式");

        pid = getIntent().getStringExtra(0 + "");
        remark = getIntent().getStringExtra(1 + "");
        deliveryDate_lineId = getIntent().getStringExtra(2 + "");
        deliveryDate = getIntent().getStringExtra(3 + "");
        user = getIntent().getStringExtra(4 + "");
        phone = getIntent().getStringExtra(5 + "");
        address = getIntent().getStringExtra(6 + "");
        payMoney = getIntent().getDoubleExtra(7 + "", 0);
        planId = getIntent().getStringExtra(8 + "");
        addressId = getIntent().getStringExtra(9 + "");
        conCode = getIntent().getStringExtra(10 + "");


        // The spinner is turned on before the first load and turned off by the callbacks of update
        // or getUserAccount.
        setSwipeRefreshLayoutIsRefreshing(true);

        // The header shows payMoney formatted with two decimals above the list.
        View topView = api.getView(this, R.layout.c_pay_type_top);
        ((TextView) topView.findViewById(R.id.tv_must_pay)).setText("¥" + XNumberUtils.formatDouble(2, payMoney));
        layout_topbar.addView(topView);

        initDialog();
    }

    @Override
    public void update() {

        // Each refresh reloads the pay types from the server. The list is redrawn here only when
        // it has no AccountPay entry.
        apii.getPayTypesList(this, new XResponseListener<Response_pay_types_list>() {
            @Override
            public void succeed(Response_pay_types_list response_pay_types_list) {
                // The list is cleared first so a repeated refresh does not duplicate entries.
                list.clear();

                List<Bean_PayType_item> DataLine = response_pay_types_list.DataLine;
                if (DataLine != null) {
                    for (Bean_PayType_item item : DataLine) {
                        // The status check ignores case, so "y" also counts as enabled. Entries
                        // with any other status are dropped.
                        if (item.status.equalsIgnoreCase("Y")) {
                            list.add(item);
                        }
                    }
                }

                // When any enabled entry is AccountPay, drawing and stopping the spinner are left
                // to getUserAccount. For example, with [AliPay, AccountPay] the list appears only
                // after the balance arrives.
                for (Bean_PayType_item item : list) {
                    String pType = item.pType;
                    if (pType.equals("AccountPay")) {
                        getUserAccount();
                        return;
                    }
                }

                adapter.notifyDataSetChanged();
                setSwipeRefreshLayoutIsRefreshing(false);
            }

            @Override
            public void failed(int resultCode, String message) {
                setSwipeRefreshLayoutIsRefreshing(false);
                toast(message);
            }
        });
    }

    private void initDialog() {
        warnSubmitOrderDialog = api.createAlertDialog(this, "是否确定使用账户余额支付?", "确定", "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // This confirm dialog is only shown when the balance covers payMoney, and
                    // confirming submits with AccountPay.
                    case DialogInterface.BUTTON_POSITIVE: // 确定
                        warnSubmitOrderDialog.dismiss();
                        submitOrder("AccountPay");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: //取消按钮退出对话框
                        warnSubmitOrderDialog.dismiss();
                        break;
                }
            }
        });

        warnUsableTotalDialog = api.createAlertDialog(this, "账户余额不足，请先充值再下单.", "充值", "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: // 去充值
                        warnUsableTotalDialog.dismiss();
                        // Records in a MyApplication flag whether the user chose to top up from
                        // this screen before opening AccountPutSomeMoneyActivity.
                        MyApplication.isJianSuanChongZhi = true;
                        api.startActivitySerializable(activity, AccountPutSomeMoneyActivity.class, false);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: //取消按钮退出对话框
                        MyApplication.isJianSuanChongZhi = false;
                        warnUsableTotalDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Writes the fetched usableTotal onto the first AccountPay item only. It is also run by the
     * top-up broadcast, so the shown balance refreshes without reloading the pay types.
     */
    private void getUserAccount() {
        setSwipeRefreshLayoutIsRefreshing(true);
        apii.userInfo(activity, new XResponseListener<Response_user_info>() {
            @Override
            public void succeed(Response_user_info response) {
                if (response != null) {
                    double usableTotal = response.userInfo.usableTotal;
                    for (Bean_PayType_item item : list) {
                        String pType = item.pType;
                        if (pType.equals("AccountPay")) {
                            item.usableTotal = usableTotal;
                            break;
                        }
                    }
                    setSwipeRefreshLayoutIsRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(int resultCode, String message) {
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
        // Rows are bound straight from list by position, with no header or footer view.
        return new X1Adapter_RecyclerView_addHeaderFooter(this.list, R.layout.d_listview_item_pay_type, null, new X1BaseListener() {

            @Override
            public void viewHolder(X1BaseViewHolder vh, int position) {
                Bean_PayType_item item = list.get(position);

                String pType = item.pType;
                String pTypeName = item.pTypeName;
                double usableTotal = item.usableTotal;

                // Known types get their own icon, and any unrecognised pType falls back to a
                // generic icon. Only AccountPay shows the tag, with its balance formatted to two
                // decimals followed by "可用".
                if (pType.equals("AliPay")) {
                    vh.setImageView(R.id.iv_payType, R.mipmap.zhifubaozhifu);
                    vh.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("WXPAY")) {
                    vh.setImageView(R.id.iv_payType, R.mipmap.weixinzhifu);
                    vh.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("OfflinePay")) {
                    vh.setImageView(R.id.iv_payType, R.mipmap.xianxiazhifu);
                    vh.setVisibility(R.id.tv_tag, View.GONE);
                } else if (pType.equals("AccountPay")) {
                    vh.setImageView(R.id.iv_payType, R.mipmap.zhanghuyuezhifu);
                    vh.setVisibility(R.id.tv_tag, View.VISIBLE);
                    vh.setTextView(R.id.tv_tag, "¥" + XNumberUtils.formatDouble(2, usableTotal) + "可用");
                } else {
                    vh.setImageView(R.id.iv_payType, R.mipmap.wangyinzhifu);
                    vh.setVisibility(R.id.tv_tag, View.GONE);
                }

                vh.setTextView(R.id.tv_payTypeName, pTypeName);

            }


            @Override
            public void onItemClick(X1BaseViewHolder vh, View view, int position) {
                Bean_PayType_item item = list.get(position);

                String pType = item.pType;
                double usableTotal = item.usableTotal;

                // AliPay and WXPAY set isCZorZF to "ZF" before submitting. OfflinePay submits as
                // "offline", which submitOrder turns into a null request pay type.
                if (pType.equals("AliPay")) {
                    MyApplication.isCZorZF = "ZF";
                    submitOrder("AliPay");

                } else if (pType.equals("WXPAY")) {
                    MyApplication.isCZorZF = "ZF";
                    submitOrder("WXPAY");

                } else if (pType.equals("OfflinePay")) {
                    submitOrder("offline");

                } else if (pType.equals("AccountPay")) {
                    // A balance equal to payMoney counts as enough. For example, with payMoney
                    // 100: a balance of 100 opens the confirm dialog. A balance of 60 submits at
                    // once when response_confirm_order_gwc.needPay is "Y", and shows a toast
                    // otherwise.
                    if (usableTotal < payMoney) {

                        // 后台开关开启..
                        if (MyApplication.response_confirm_order_gwc.needPay.equals("Y")) {
                            submitOrder("AccountPay");
                        } else {
                            // 后台开关关闭...
                            toast("账户余额不足,请使用其它支付方式付款.");
                        }
                    } else {
                        warnSubmitOrderDialog.show();
                    }

                } else {
                    toast("此功能暂没开通.");
                }
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder vh, View view, int position) {
            }

        });
    }


    @Override
    public int[] getOnClickListenerViewIds() {
        // No extra views are registered, and onClick only handles the title-bar back icon.
        return new int[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.x_titlebar_left_iv:
                // Pending handler messages are removed first so order-detail polling stops with
                // the screen.
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
        }
    }

    private void submitOrder(final String payType) {

        // While the flag is set, further taps do nothing.
        if (!isClickQuickly) {

            isClickQuickly = true;

            showLoad(false);

            // Only the request value becomes null for offline. The payType parameter keeps
            // "offline" so the success branch can still pick pay_offline.
            String requestPayType = payType;
            if (payType.equals("offline")) {
                requestPayType = null;
            }

            apii.submitOrder(this, "shsm", 0, user, phone, address, remark, null, null, requestPayType, null, planId, pid, payMoney, deliveryDate_lineId, deliveryDate, addressId, conCode, 0, null, null, new XResponseListener<Response_submit_order>() {
                @Override
                public void succeed(Response_submit_order response) {

                    // 通知更新用户信息
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);

                    // These statics must be set before any payment call, because pay, pay_weixin
                    // and pay_alipay read orderId, orderType and payAmount from MyApplication.
                    MyApplication.currentResponse_submit_order = response;
                    MyApplication.orderNo = MyApplication.currentResponse_submit_order.orderNo;
                    MyApplication.orderId = MyApplication.currentResponse_submit_order.orderId;
                    MyApplication.orderType = MyApplication.currentResponse_submit_order.orderType;
                    MyApplication.payAmount = MyApplication.currentResponse_submit_order.payAmount;
                    // This local shadows the field and is only logged.
                    double payMoney = response.payAmount;
                    L.sdk("支付金额..." + "=" + payMoney);


                    if (response != null) {

                        // The loading indicator stays on for WXPAY, AliPay and AccountPay until
                        // their own callbacks hide it.
                        if (payType.equals("offline")) {
                            pay_offline();
                        } else if (payType.equals("WXPAY")) {
                            pay_weixin();

                        } else if (payType.equals("AliPay")) {
                            pay_alipay();

                        } else if (payType.equals("AccountPay")) {
                            pay("AccountPay");
                        }
                    }
                }

                @Override
                public void failed(int resultCode, String message) {
                    hideLoad();
                    isClickQuickly = false;
                    toast(message);
                }
            });
        }
    }


    /**
     * 支付宝支付成功后要从订单详情状态判断
     * <p>订单详情里的 payStatus 为 YP 表示支付成功
     */

    Handler mHandler = new Handler() {
        // what 0 carries an Alipay sign reply, what 1 is one order-status check, and what 2
        // carries a WeChat sign reply.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:  //支付宝
                    hideLoad();
                    Response_pay_alipay response_pay_alipay = (Response_pay_alipay) msg.obj;
                    // The trade number is kept, and XAlipayUtils.pay starts the Alipay payment
                    // with the server's sign string. onEventBusListener handles the result tag it
                    // reports.
                    String signInfo = response_pay_alipay.signInfo;
                    tradeNo_alipay = response_pay_alipay.tradeNo;
                    XAlipayUtils.pay(PayTypeActivity.this, signInfo);
                    break;
                case 1:
                    //支付宝  这里是支付成功之后走的啦
                    apii.orderDetail(PayTypeActivity.this, MyApplication.orderId, new XResponseListener<Response_order_detail>() {
                        @Override
                        public void succeed(Response_order_detail response) {

                            String payStatus = response.order.payStatus;
                            L.sdk("payStatus=" + payStatus);

                            // Only "YP" counts as paid. Any other status, or a failed request,
                            // schedules another check after 1000 ms. Polling goes on until "YP" or
                            // until the handler's messages are removed in onClick or onDestroy.
                            if (payStatus.equals("YP")) {
                                hideLoad();
                                MyApplication.isUpdateIndexWebViewFragment = true;
                                api.startActivitySerializable(PayTypeActivity.this, PayResultActivity.class, true, "succeed");
                            } else {
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }

                        @Override
                        public void failed(int resultCode, String message) {
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    });
                    break;
                case 2:  //微信
                    hideLoad();
                    Response_pay_weinxin response_pay_weinxin = (Response_pay_weinxin) msg.obj;
                    Bean_weinxin_SignInfo signInfo1 = response_pay_weinxin.signInfo;
                    // The WeChat trade number goes into the same field as the Alipay one.
                    tradeNo_alipay = response_pay_weinxin.tradeNo;
                    // A null signInfo starts no payment and opens the failed result screen, as a
                    // failed WeChat request does.
                    if (signInfo1 != null) {
                        String appid = signInfo1.appid;
                        String noncestr = signInfo1.noncestr;
                        String packageStr = signInfo1.packageValue;
                        String partnerid = signInfo1.partnerid;
                        String prepayid = signInfo1.prepayid;
                        String sign = signInfo1.sign;
                        String timestamp = signInfo1.timestamp;

                        // The app id comes from the server reply and must be registered before pay
                        // is called.
                        XWeiXinUtils.init(activity, appid);
                        // The current time, formatted as "yyyy-MM-dd HH:mm:ss", is passed as the
                        // last argument. When pay returns true, this handler does nothing more.
                        boolean isOk = XWeiXinUtils.pay(partnerid, prepayid, packageStr, noncestr, timestamp, sign, XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss"));

                        if (!isOk) {
                            toast("未安装微信app或微信版本太低不支持支付功能.");
                            api.startActivitySerializable(PayTypeActivity.this, PayResultActivity.class, true, "failed");
                        }
                    } else {
                        api.startActivitySerializable(PayTypeActivity.this, PayResultActivity.class, true, "failed");
                    }
                    break;
            }
        }
    };

    // 线下支付
    private void pay_offline() {
        // No payment request is made for offline payment. The order stays unpaid, and the user is
        // sent to the list opened with "待付款".
        hideLoad();
        isClickQuickly = false;
        // 跳转到待付款的订单列表页面
        api.startActivitySerializable(this, OrderListActivity.class, true, "待付款");
    }


    // 余额支付
    private void pay(String payType) {

        // Account-balance payment uses the order values stored by submitOrder. On success it also
        // sets isUpdateIndexWebViewFragment before opening the success screen.
        apii.pay(activity, MyApplication.orderId, MyApplication.orderType, payType, MyApplication.payAmount, null, new XResponseListener<Response_pay>() {
            @Override
            public void succeed(Response_pay response) {
                hideLoad();
                MyApplication.isUpdateIndexWebViewFragment = true;
                api.startActivitySerializable(activity, PayResultActivity.class, true, "succeed");
            }

            @Override
            public void failed(int resultCode, String message) {
                isClickQuickly = false;
                hideLoad();
                toast(message);
            }
        });
    }

    // 微信支付
    private void pay_weixin() {
        apii.pay_weinxin(this, MyApplication.orderId, MyApplication.orderType, MyApplication.payAmount, new XResponseListener<Response_pay_weinxin>() {
            @Override
            public void succeed(Response_pay_weinxin response) {
                // The reply is posted to mHandler as what 2.
                mHandler.obtainMessage(2, response).sendToTarget();
            }

            @Override
            public void failed(int resultCode, String message) {
                hideLoad();
                isClickQuickly = false;
                api.startActivitySerializable(PayTypeActivity.this, PayResultActivity.class, true, "failed");
            }
        });
    }

    // 支付宝支付
    private void pay_alipay() {
        apii.pay_alipay(this, MyApplication.orderId, MyApplication.orderType, MyApplication.payAmount, new XResponseListener<Response_pay_alipay>() {
            @Override
            public void succeed(Response_pay_alipay response_pay_alipay) {
                // The reply is posted to mHandler as what 0.
                mHandler.obtainMessage(0, response_pay_alipay).sendToTarget();
            }

            @Override
            public void failed(int resultCode, String message) {
                hideLoad();
                isClickQuickly = false;
                api.startActivitySerializable(PayTypeActivity.this, PayResultActivity.class, true, "failed");
            }
        });
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            // Only the top-up broadcast is acted on, and it refreshes the account balance.
            if (action.equals(MyApplication.Broadcast_Action_update_order_commit_after_chongzhi)) {
                getUserAccount();
            }
        }
    };


    @Override
    public void onDestroy() {
        unregisterEventBus();
        unregisterReceiver();
        // Clearing the handler here stops the once-a-second order-detail polling after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Holds the trade number from whichever Alipay or WeChat reply was handled last.
     */
    String tradeNo_alipay;     // 支付宝/微信交易号

    @Override
    public void onEventBusListener(XEvent_EventBus eventBean) {
        super.onEventBusListener(eventBean);
        String tag = eventBean.tag;

        // A reported Alipay success is not trusted alone. It starts order-detail polling through
        // what 1, while a reported failure goes straight to the failed screen.
        if (tag.equals("XAlipayPayResultSucceed")) {
            mHandler.sendEmptyMessage(1);

        } else if (tag.equals("XAlipayPayResultFailed")) {
            hideLoad();
            api.startActivitySerializable(this, PayResultActivity.class, true, "failed");
        }
    }


    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_update_order_commit_after_chongzhi);
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
}
