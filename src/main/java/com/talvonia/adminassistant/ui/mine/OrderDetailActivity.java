/*
 * Shows one order's details and offers the follow-up actions that fit the order's current status.
 * setView reads the order id from the launching intent and calls getOrderDetail, whose success
 * callback posts the response to mHandler. mHandler keeps the response in a shared field, fills
 * the text views, and calls updateItemUI, which sets the labels, colours and visibility of the two
 * bottom buttons from the status code. onClick later reads the stored response and chooses its
 * action by each bottom button's current label. After a confirm-receipt or cancel call succeeds,
 * the screen fetches the detail again, so the buttons move to the new status.
 */
package com.talvonia.adminassistant.ui.mine;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.payment.RePayTypeActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.order.Order_Detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_ReBuy;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_cancel_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_sure_to_take;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Set once in setView and reused by every later reload after a confirm-receipt or cancel
     * succeeds, so it must stay the id the screen was opened with.
     */
    String orderId;

    @Override
    public int getContentView() {
        return R.layout.a_activity_order_detail;
    }

    @Override
    public int initTheme() {
        return R.style.x_AppTheme_background_f4f4f4;
    }

    @Override
    public void setView() {
        setXTitleBar_CenterText("订单详情");
        // The caller passes the order id under the extra key "0"; any launcher of this screen has
        // to use the same key.
        orderId = getIntent().getStringExtra("0");
        getOrderDetail(orderId);
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper and handleMessage runs on the UI thread whatever thread the network
     * callback uses; only what == 0 is handled.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Saved to the field before the null check, so a null result also clears any
                // earlier response, and onClick's tv_totalQty guard then ignores taps.
                response=(Response_order_detail) msg.obj;
                if(response ==null){
                    return;
                }

                Order_Detail orderDetail=response.order;

                String orderNo = orderDetail.orderNo;

                String orderDate = orderDetail.orderDate;
                // Keeps only the first 16 characters, e.g. a 19-character "yyyy-MM-dd HH:mm:ss"
                // value loses its trailing ":ss"; shorter strings are shown unchanged.
                if (orderDate.length() > 16) orderDate = orderDate.substring(0, 16);

                int totalQty = orderDetail.totalQuantity;
                int itemQty= orderDetail.itemQuantity;
                double totalMoney = orderDetail.totalMoney;//商品总额
                double totalDiscount = orderDetail.preferentialMoney;


                String payStatus = orderDetail.payStatus;
                String status = orderDetail.orderStatus;
                String payStatusName = orderDetail.payStatusName;
                String statusName = orderDetail.orderStatusName;
                double payMoney= orderDetail.payMoney;
                double realTotalMoney = orderDetail.realTotalMoney;
                double yunfei = orderDetail.expressFee;

                String customName = orderDetail.consignee;
                String customPhone = orderDetail.consiPhone;
                String customAddress = orderDetail.conAddress;
                String remark = orderDetail.remark;

                String plan = orderDetail.orderPlan;
                String jiaohuoTime = orderDetail.deliveryDate;

                // An empty or null plan is shown as "无" so the row is never blank.
                if(TextUtils.isEmpty(plan))plan="无";

                setTextView(R.id.tv_orderId, orderNo);
                setTextView(R.id.tv_order_plan, plan);
                setTextView(R.id.tv_orderDate, orderDate);
                setTextView(R.id.tv_jiaohuo_date, jiaohuoTime);
                // The kind count is the size of orderItems (0 when the list is null), and the
                // piece count is totalQuantity, e.g. 3 items totalling 10 pieces gives "共3种10件".
                setTextView(R.id.tv_totalQty, "共" + (response!=null&&response.order!=null&&response.order.orderItems!=null?response.order.orderItems.size():0) + "种" + totalQty + "件");
                setTextView(R.id.tv_totalMoney, "¥" + XNumberUtils.formatDouble(2, totalMoney));
                // The paid amount and the order-pay field both show realTotalMoney, formatted to
                // two decimals; payMoney is not shown here but is the amount the pay button hands
                // to payment.
                setTextView(R.id.tv_shifukuan, "¥" + XNumberUtils.formatDouble(2, realTotalMoney));
                setTextView(R.id.tv_order_pay, "¥" + XNumberUtils.formatDouble(2, realTotalMoney));
                setTextView(R.id.tv_yunfei, "¥" + XNumberUtils.formatDouble(2, yunfei));
                setTextView(R.id.tv_total_yh, "-¥" + XNumberUtils.formatDouble(2, totalDiscount));

                //更新订单状态
                updateItemUI(status);

                // When the two status names match, or the code is "YC" in any case, only the order
                // status name is shown; otherwise both are joined by a space, e.g. two different
                // names A and B give "A B". updateItemUI has already set the buttons from the same
                // status code.
                if (statusName.equals(payStatusName) || status.equalsIgnoreCase("YC")) {
                    setTextView(R.id.tv_payStata, statusName);
                } else {
                    setTextView(R.id.tv_payStata, statusName + " " + payStatusName);
                }

                setTextView(R.id.tv_customName, customName);
                setTextView(R.id.tv_customPhone, customPhone);
                setTextView(R.id.custom_address, customAddress);
                setTextView(R.id.tv_remark, remark);
            }
        }
    };
    /**
     * Written only by mHandler and read by onClick; it stays null until the first detail response
     * arrives.
     */
    Response_order_detail response;

    private void getOrderDetail(String orderId) {
        // Asynchronous; success goes through mHandler rather than touching views directly, and
        // failure only toasts the server message, leaving the previous response and buttons in
        // place.
        apii.orderDetail(this, orderId, new XResponseListener<Response_order_detail>() {
            @Override
            public void succeed(Response_order_detail response) {
                mHandler.obtainMessage(0, response).sendToTarget();
            }

            @Override
            public void failed(int errorCode, String message) {
                toast(message);
            }
        });
    }


    @Override
    public int[] getOnClickListenerViewIds() {
        // Only these three views get this activity as their click listener here; the title-bar
        // case in onClick relies on that view being wired up elsewhere.
        return new int[]{R.id.tv_bottom2, R.id.tv_bottom1, R.id.tv_totalQty};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same as onBackPressed: it broadcasts an order-list refresh before closing, so the
            // list screen reflects any change made here.
            case R.id.x_titlebar_left_iv:
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_OrderList);
                finish();
                break;
            case R.id.tv_totalQty:
                // detail not loaded yet
                if (response == null || response.order == null) {
                    break;
                }
                // Passes the whole order, then the kind count, the total piece count and
                // realTotalMoney, matching the figures shown in tv_totalQty and the paid field.
                api.startActivitySerializable(this, OrderDetailGoodsListActivity.class, false, response.order,response!=null&&response.order!=null&&response.order.orderItems!=null?response.order.orderItems.size():0,response.order.totalQuantity, response.order.realTotalMoney);
                break;
            case R.id.tv_bottom1:
                // The button's action is chosen by comparing its current text with the labels
                // updateItemUI writes, so any label change there must be matched here or the tap
                // does nothing.
                String bottom1Name = getStringByTextView(R.id.tv_bottom1);
                //去付款
                if(bottom1Name.equals("去付款")){
                    // Payment details travel through static fields on MyApplication rather than
                    // intent extras; RePayTypeActivity is started with no extras after these are
                    // set.
                    MyApplication.orderNo = response.order.orderNo;
                    MyApplication.orderId = response.order.orderId;
                    MyApplication.orderType = "order";
                    MyApplication.payAmount = response.order.payMoney;
                    // Stored as a string made by plain concatenation, e.g. a payMoney of 12.5
                    // becomes "12.5".
                    MyApplication.failMoney=MyApplication.payAmount+"";//默认为支付金额
                    api.startActivitySerializable(this, RePayTypeActivity.class, false);

                    //联系客服
                }else if(bottom1Name.equals("联系客服")){
                    L.sdk("联系客服");

                    //确认收货
                }else if(bottom1Name.equals("确认收货")){
                    L.sdk("确认收货");
                    showLoad();
                    // Shows the loading state, and both callbacks hide it again; the callback
                    // parameter shadows the response field, so the field is only replaced by the
                    // reload.
                    apii.sureToTake(this, response.order.orderId, null, new XResponseListener<Response_sure_to_take>() {
                        @Override
                        public void succeed(Response_sure_to_take response) {
                            hideLoad();
                            // Uses the activity's orderId field; the refreshed detail runs through
                            // mHandler again and updateItemUI then replaces both button labels.
                            getOrderDetail(orderId);
                        }
                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });

                    //申请退货
                }else if(bottom1Name.equals("申请退货")){
                    L.sdk("申请退货");

                    //再次购买
                }else if(bottom1Name.equals("再次购买")){
                    showLoad();
                    // On success it broadcasts refreshes of the goods list and the shopping cart
                    // list and asks IndexActivity to switch to fragment index 2 before opening it;
                    // failure only hides the loader and toasts.
                    apii.reBuy(activity, response.order.orderId, new XResponseListener<Response_ReBuy>() {
                        @Override
                        public void succeed(Response_ReBuy response) {
                            hideLoad();

                            apii.sendBroadcastToNotifyHYGoodsListUpdate();
                            apii.sendBroadcastToNotifyGWCList();
                            //切换到首页的第三个页面
                            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 2);
                            // The boolean is passed through to the shared start helper unchanged,
                            // the opposite of the false used for the other screens started here.
                            api.startActivitySerializable(activity, IndexActivity.class, true);


                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });
                }
                break;
            case R.id.tv_bottom2:
                // Like tv_bottom1, dispatch depends on the label text; "申请退货" only logs, and an
                // empty label does nothing.
                String bottom2Name = getStringByTextView(R.id.tv_bottom2);
                //取消订单
                if(bottom2Name.equals("取消订单")){
                    L.sdk("取消订单");
                    showLoad();
                    // On success the detail is fetched again by orderId, which redraws the status
                    // line and the buttons for the cancelled order.
                    apii.cancelOrder(this, response.order.orderId, null,new XResponseListener<Response_cancel_order>() {
                        @Override
                        public void succeed(Response_cancel_order response) {
                            hideLoad();
                            getOrderDetail(orderId);
                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });

                    //申请退货
                }else if(bottom2Name.equals("申请退货")){
                    L.sdk("申请退货");

                }else if(bottom2Name.equals("")){
                }
                break;

        }
    }

    /**
     * Every branch writes text, colour, background and visibility for both buttons, so no label
     * from an earlier status survives a reload; hidden buttons still get text, which onClick would
     * read if they were made visible.
     */
    private void updateItemUI(String status) {
        L.sdk("orderStatus=" + status);
        // NA, ND, RI and any unknown code all leave only a grey "联系客服" button visible, and that
        // label only logs when tapped.
        if (status.equals("NA")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom1).setText("联系客服");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("查看");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("YD")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            // Actions the user can take next get the orange text and the project-colour
            // background; secondary or disabled ones are grey.
            getTextView(R.id.tv_bottom1).setText("确认收货");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom2).setText("申请退货");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("ND")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom1).setText("联系客服");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("查看");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("YF")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            // YF offers repurchase plus a return request, which mirrors YD except that the main
            // action is "再次购买" instead of confirming receipt.
            getTextView(R.id.tv_bottom1).setText("再次购买");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom2).setText("申请退货");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("YC")) {
            // YC and YR hide both buttons, so this screen offers no action for those orders.
            getTextView(R.id.tv_bottom1).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom1).setText("删除订单");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("联系客服");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("YR")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom1).setText("删除订单");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("联系客服");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("NP")) {
            // NP is the only status that shows the pay button and a visible cancel button, which
            // are the only two labels that start payment or a cancel request.
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom1).setText("去付款");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom2).setText("取消订单");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else if (status.equals("RI")) {
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom1).setText("联系客服");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("取消订单");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        } else {
            // The fallback matches the NA, ND and RI branches, so a new status code from the
            // server still gets a usable contact button.
            getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_bottom1).setText("联系客服");
            getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);
            getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            getTextView(R.id.tv_bottom2).setText("取消订单");
            getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }
    }

    @Override
    public void onBackPressed() {
        // The refresh broadcast is sent before super, which finishes the activity, so the order
        // list is told to update on both the back key and the title-bar back button.
        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_OrderList);
        super.onBackPressed();
    }
}
