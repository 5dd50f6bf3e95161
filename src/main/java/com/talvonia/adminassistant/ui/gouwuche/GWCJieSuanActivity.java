/*
 * Drives the cart checkout-confirmation screen. It renders totals, address, delivery date and
 * promotion plan from the shared MyApplication.response_confirm_order_gwc, then passes the
 * collected values to PayTypeActivity. setView registers the broadcast receiver, builds the
 * gift-delete dialog, then draws the plan section and the address. Date selection and gift
 * deletion replace the shared response and redraw through updateCurrentPlan. The
 * update_order_commit broadcast redraws without replacing the response. Address and date come back
 * through onActivityResult with request codes 500 and 200, and onDestroy unregisters the receiver
 * registered in setView.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.payment.PayTypeActivity;
import com.talvonia.adminassistant.ui.user_address.UserAddressListActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_ConsigneeInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_Plan;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_Plan_items;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_deliveryDates;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.subview.XFixHeightListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认购物车信息
 */
public class GWCJieSuanActivity extends BaseActivity {
    /**
     * Set on each submit tap to the pid of the first current plan item, or left null, and passed
     * on to PayTypeActivity.
     */
    public String pid;
    /**
     * Copied with deliveryDate from the chosen Bean_deliveryDates entry in selectSongHuoDate; both
     * stay null until a date is picked.
     */
    public String deliveryDate_lineId;
    /**
     * Sent with every confirmOrderGWC request and forwarded to the plan-list and gift screens, so
     * it must be set before those requests to keep the chosen date.
     */
    public String deliveryDate;
    /**
     * Empty means no address, and submit is refused while it is empty. updateAddress fills it only
     * while empty, so a later address broadcast does not overwrite an address picked through
     * onActivityResult.
     */
    public String addressId;
    public String user;
    public String phone;
    public String conCode;
    public String address;
    public String remark;
    /**
     * Cleared and recomputed from the response's currentPlan on every submit tap.
     */
    public String planId; // 策略id

    /**
     * Only handed to scrollToScreenPosition2; handleMessage adds nothing beyond the superclass.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Refreshed from the shared response both in updateCurrentPlan and again in submitOrder, so
     * the amount sent to payment is the newest one.
     */
    double payMoney;// 现金支付金额
    String sendRequest;// 配送要求
    /**
     * Updated from the response's usableTotal whenever updateCurrentPlan runs.
     */
    double usableTotal;// 卡余额

    /**
     * Copies the consignee from the shared response only while no addressId is held, and does
     * nothing when the response is null. The address joins province, city, region and detail, with
     * null city or region becoming "", so "A", null, "C", "D" gives "ACD". A response without
     * consigneeInfo shows the no-address layout.
     */
    private void updateAddress() {
        if (MyApplication.response_confirm_order_gwc != null) {
            Bean_ConsigneeInfo consigneeInfo = MyApplication.response_confirm_order_gwc.consigneeInfo;
            if (consigneeInfo != null) {
                if (TextUtils.isEmpty(addressId)) {
                    addressId = consigneeInfo.addressId;
                    user = consigneeInfo.consignee;
                    phone = consigneeInfo.consiPhone;
                    conCode = consigneeInfo.conCode;
                    String conAddress = consigneeInfo.conAddress; // 详细地址
                    String provinceName = consigneeInfo.provinceName;
                    String cityName = consigneeInfo.cityName == null ? "" : consigneeInfo.cityName;
                    String regionName = consigneeInfo.regionName == null ? "" : consigneeInfo.regionName;
                    address = provinceName + cityName + regionName + conAddress;

                    // A consigneeInfo whose addressId is empty still reaches here, so the
                    // no-address prompt is shown instead of blank fields.
                    if (TextUtils.isEmpty(addressId)) {
                        getItemView(R.id.layout_no_address).setVisibility(View.VISIBLE);
                        getItemView(R.id.layout_has_address).setVisibility(View.GONE);
                    } else {
                        getItemView(R.id.layout_no_address).setVisibility(View.GONE);
                        getItemView(R.id.layout_has_address).setVisibility(View.VISIBLE);

                        setTextView(R.id.tv_address_username, user);
                        setTextView(R.id.tv_address_user_phone, phone);
                        setTextView(R.id.tv_address_info, address);
                    }
                }
            } else {
                getItemView(R.id.layout_no_address).setVisibility(View.VISIBLE);
                getItemView(R.id.layout_has_address).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles exactly the two actions registered in registerBroadcastReceiver: update_order_commit
     * redraws the plan section from the shared response, and Update_Address re-runs updateAddress;
     * other actions fall through untouched.
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            if (action.equals(MyApplication.Broadcast_Action_update_order_commit)) {
                updateCurrentPlan();
            } else if (action.equals(MyApplication.Broadcast_Action_Update_Address)) {
                updateAddress();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.a_activity_gwc_jiesuan;
    }

    @Override
    public void setView() {
        // Registered first so broadcasts sent while child screens are open reach this screen.
        registerBroadcastReceiver();
        setXTitleBar_CenterText("确认订单");
        // Built before updateCurrentPlan because the gift list's long-click handler shows
        // warnDelZPDialog.
        initDialog();
        updateCurrentPlan();
        updateAddress();
    }

    /**
     * One dialog shared by every gift row; it is shown on a long-press of any row.
     */
    Dialog warnDelZPDialog;

    private void initDialog() {
        // On confirm, a confirmOrderGWC request redraws the plan section from the returned
        // response, and cancel just closes the dialog.
        warnDelZPDialog = api.createWarnDialog(this, "是否删除此赠品?", "删除",
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_warn_dialog_cancel:
                                warnDelZPDialog.dismiss();
                                break;
                            case R.id.tv_warn_dialog_ok:
                                showLoad();
                                // The request passes null where selectSongHuoDate passes the
                                // response's pid, and keeps the current planId and deliveryDate.
                                // On success the reply replaces the shared response before
                                // redrawing; on failure the shared response is kept and the error
                                // message toasted.
                                apii.confirmOrderGWC(GWCJieSuanActivity.this, "shsm", 0, null, null,
                                        MyApplication.response_confirm_order_gwc.currentPlan.planId, null, deliveryDate,
                                        new XResponseListener<Response_confirm_order_gwc>() {
                                            @Override
                                            public void succeed(Response_confirm_order_gwc response) {
                                                hideLoad();
                                                MyApplication.response_confirm_order_gwc = response;
                                                updateCurrentPlan();
                                            }

                                            @Override
                                            public void failed(int error_code, String error_msg) {
                                                hideLoad();
                                                toast(error_msg);
                                            }
                                        });
                                // Dismissed right after the request is sent, not after it answers;
                                // the loading indicator covers the wait.
                                warnDelZPDialog.dismiss();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onResumeTryCatch() {
        super.onResumeTryCatch();
        // Scrolls the screen back to its top on every resume.
        api.scrollToScreenPosition2(getItemView(R.id.scv), mHandler, 0, 0, false);
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // Only these views are routed to onClick below.
        return new int[]{R.id.submit_order, R.id.layout_has_address,
                R.id.tv_zengping, R.id.tv_youhui_change, R.id.tv_select_qty, R.id.tv_date, R.id.tv_add_address};
    }

    /**
     * Expects onClick to have just set pid and planId. The PayTypeActivity extras are positional,
     * so the receiving screen must read them in this same order. failMoney holds payMoney as text,
     * e.g. 12.5 becomes "12.5".
     */
    private void submitOrder() {
        // 进行结算
        payMoney = MyApplication.response_confirm_order_gwc.payMoney;
        MyApplication.failMoney = "" + payMoney;
        String needPay = MyApplication.response_confirm_order_gwc.needPay;//应付款
        L.sdk("payMoney=" + payMoney + ",usableTotal=" + usableTotal);
        // The remark is read from et_remark, which updateCurrentPlan pre-fills with the response's
        // sendRequest.
        remark = getStringByEditText(R.id.et_remark);
        api.startActivitySerializable(activity, PayTypeActivity.class, false, pid, remark,
                deliveryDate_lineId, deliveryDate,
                user, phone, address, payMoney, planId, addressId, conCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_has_address:
            case R.id.tv_add_address:
                // Request code 500 matches the address branch in onActivityResult.
                api.startActivityForResultSerializable(activity, UserAddressListActivity.class, 500);
                break;
            case R.id.submit_order:
                // Cleared on every submit tap, before the address and date checks run.
                MyApplication.isJianSuanChongZhi = false;
                if (TextUtils.isEmpty(addressId)) {
                    toast("请填写配送地址.");
                } else if (TextUtils.isEmpty(this.getStringByTextView(R.id.tv_date))) {
                    toast("请选择送货日期.");
                } else {
                    // Reset so values from an earlier attempt cannot carry over when the plan or
                    // its items changed.
                    planId = null;
                    pid = null;
                    if (MyApplication.response_confirm_order_gwc.currentPlan != null) {
                        planId = MyApplication.response_confirm_order_gwc.currentPlan.planId;
                    }
                    Bean_Plan bean_plan = MyApplication.response_confirm_order_gwc.currentPlan;
                    if (bean_plan != null) {
                        List<Bean_Plan_items> items = bean_plan.items;
                        if (items != null) {
                            // The first item with isCurrent "Y" in any letter case wins; for items
                            // flagged N, y, Y the pid of the second item is used.
                            for (int j = 0; j < items.size(); j++) {
                                Bean_Plan_items bean_plan_items = items.get(j);
                                if (bean_plan_items.isCurrent.equalsIgnoreCase("Y")) {
                                    pid = bean_plan_items.pid;
                                    break;
                                }
                            }
                        }
                    }
                    submitOrder();
                }
                break;
            case R.id.tv_date: // 选择交货日期
                L.sdk("onclick 选择交货日期");
                // Request code 200 matches the date branch in onActivityResult.
                api.startActivityForResultSerializable(this, JiaoHuoRQActivity.class, 200);
                break;
            case R.id.tv_select_qty:// 数量
                api.startActivitySerializable(this, OrderGoodsListActivity.class, false);
                break;
            case R.id.tv_youhui_change:// 切换策略
                // The current deliveryDate is forwarded as the extra.
                api.startActivitySerializable(this, OrderPlanListActivity.class, false,deliveryDate);
                break;
            case R.id.tv_zengping: // 赠品
                // The label written by updateCurrentPlan decides the action. "继续选购" asks
                // IndexActivity to switch to fragment 1 and closes this screen, and both gift
                // labels open OrderPlanGiftActivity.
                String onclick = getStringByTextView(R.id.tv_zengping);
                L.sdk("onclick=" + onclick);
                if (onclick.equals("继续选购")) { // 跳转到首页 选购商品
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
                    finish();
                } else if (onclick.equals("领赠品")) { // 跳转到领赠品页面
                    api.startActivitySerializable(this, OrderPlanGiftActivity.class, false,deliveryDate);

                } else if (onclick.equals("重领赠品")) { // 跳转到领赠品页面
                    api.startActivitySerializable(this, OrderPlanGiftActivity.class, false,deliveryDate);
                }
                break;
            default:
                break;
        }
    }


    /**
     * index must be a valid position in deliveryDates, or get throws IndexOutOfBoundsException.
     * Nothing happens when the response is null or the list is null or empty. The date text and
     * fields change before the request, so they stay even if it fails.
     */
    private void selectSongHuoDate(int index) {
        if (MyApplication.response_confirm_order_gwc != null) {
            List<Bean_deliveryDates> deliveryDates = MyApplication.response_confirm_order_gwc.deliveryDates;
            if (deliveryDates != null && deliveryDates.size() != 0) {
                String str_date = deliveryDates.get(index).dateName;
                setTextView(R.id.tv_date, str_date);

                deliveryDate_lineId = deliveryDates.get(index).lineId;
                deliveryDate = deliveryDates.get(index).dateValue;

                showLoad();
                // planId is sent as null when the response has no currentPlan; on success the
                // reply becomes the shared response and the plan section is redrawn.
                apii.confirmOrderGWC(this, "shsm", 0, null, null,
                        MyApplication.response_confirm_order_gwc.currentPlan == null ? null : MyApplication.response_confirm_order_gwc.currentPlan.planId,
                        MyApplication.response_confirm_order_gwc.pid, deliveryDate, new XResponseListener<Response_confirm_order_gwc>() {
                            @Override
                            public void succeed(Response_confirm_order_gwc response) {
                                hideLoad();
                                MyApplication.response_confirm_order_gwc = response;
                                updateCurrentPlan();
                            }

                            @Override
                            public void failed(int error_code, String error_msg) {
                                hideLoad();
                                toast(error_msg);
                            }
                        });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date screen returns the chosen position in extra "0", defaulting to 0 when absent,
        // so picking the third date gives 2.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) { // 交货日期返回
            if (data != null) {
                int selectIndex = data.getIntExtra("0", 0);
                L.sdk("selectIndex=" + selectIndex);
                selectSongHuoDate(selectIndex);
            }

        } else if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            // 添加收件人地址
            addressId = data.getStringExtra("0"); // id
            // Extras "0" to "4" carry id, name, phone, full address and conCode in that order,
            // matching what the address list screen puts into its result.
            user = data.getStringExtra("1");
            phone = data.getStringExtra("2");
            address = data.getStringExtra("3");
            conCode = data.getStringExtra("4");

            // The layout is switched here directly, since updateAddress keeps an addressId that is
            // already set and would not redraw.
            getItemView(R.id.layout_no_address).setVisibility(View.GONE);
            getItemView(R.id.layout_has_address).setVisibility(View.VISIBLE);
            setTextView(R.id.tv_address_username, user);
            setTextView(R.id.tv_address_user_phone, phone);
            setTextView(R.id.tv_address_info, address);

        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed screen.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Redraws every amount and the promotion section from the shared response and does nothing
     * when it is null. Each call also overwrites payMoney, usableTotal, sendRequest and
     * currentPlan.
     */
    private void updateCurrentPlan() {
        if (MyApplication.response_confirm_order_gwc != null) {
            // 配送费用
            double expressFee = MyApplication.response_confirm_order_gwc.expressFee;
            setTextView(R.id.tv_yunfei, "¥" + XNumberUtils.formatDouble(2, expressFee));

            // 数量
            int ySelQty = MyApplication.response_confirm_order_gwc.ySelQty;
            int ySelItemNum = MyApplication.response_confirm_order_gwc.ySelItemNum;
            // For ySelItemNum 3 and ySelQty 7 the text reads "共3种7件".
            setTextView(R.id.tv_select_qty, "共" + ySelItemNum + "种" + ySelQty + "件");

            // 合计金额
            double shopCartMoney = MyApplication.response_confirm_order_gwc.shopCartMoney;
            setTextView(R.id.tv_select_price, "¥" + XNumberUtils.formatDouble(2, shopCartMoney));

            // 可用余额
            usableTotal = MyApplication.response_confirm_order_gwc.usableTotal;
            double usableTotalSubtract = MyApplication.response_confirm_order_gwc.usableTotalSubtract;
            setTextView(R.id.tv_user_card_total_money, "¥" + XNumberUtils.formatDouble(2, usableTotal) + "可用");
            // The balance used for this order is shown with a leading minus sign.
            setTextView(R.id.tv_user_card_pay_money, "-¥" + XNumberUtils.formatDouble(2, usableTotalSubtract));

            payMoney = MyApplication.response_confirm_order_gwc.payMoney;
            // 应付金额
            setTextView(R.id.tv_need_to_pay_money, "¥" + XNumberUtils.formatDouble(2, payMoney));
            // The same payable amount fills both the summary row and the bottom bar.
            setTextView(R.id.tv_pay_money, "¥" + XNumberUtils.formatDouble(2, payMoney));

            // 配送要求
            sendRequest = MyApplication.response_confirm_order_gwc.sendRequest;
            // Each redraw replaces whatever the user typed in the remark box with the response's
            // sendRequest.
            setEditText(R.id.et_remark, sendRequest);


            // 策略
            currentPlan = MyApplication.response_confirm_order_gwc.currentPlan;
            if (currentPlan != null) {
                String isCurrent = currentPlan.isCurrent;
                L.sdk("currentPlan isCurren" + isCurrent);
                // Compared case-sensitively here, while the submit path accepts any letter case
                // for item flags.
                if (isCurrent.equals("Y")) { // 有选中的策略
                    // noOrderPlan() may have hidden these on an earlier render.
                    getItemView(R.id.layout_orderPlan1).setVisibility(View.VISIBLE);
                    getItemView(R.id.iv_layout_orderPlan1_line).setVisibility(View.VISIBLE);
                    getItemView(R.id.layout_orderPlan2).setVisibility(View.VISIBLE);
                    getItemView(R.id.iv_layout_orderPlan2_line).setVisibility(View.VISIBLE);
                    // 优惠名称
                    List<Bean_Plan_items> items = currentPlan.items;
                    String planTitle = currentPlan.planTitle;//策略名称
                    String sptype = currentPlan.sptype;//策略类型:orderDown-订单直降-orderGive-订单赠送
                    String sptypeName = currentPlan.sptypeName;//策略类型名称
                    String isAvailable = currentPlan.isAvailable; //满足条件判断:Y-条件满足-N-条件不满足
                    setTextView(R.id.tv_order_youhui, planTitle);
                    setTextView(R.id.tv_youhui_name, sptypeName);

                    // For a gift plan the button starts as "领赠品" and the discount text is hidden;
                    // the met or unmet condition then decides the final label.
                    if (sptype.equals("orderGive")) { // 赠品满赠类
                        getTextView(R.id.tv_zengping).setVisibility(View.VISIBLE);
                        setTextView(R.id.tv_zengping, "领赠品");
                        getTextView(R.id.tv_manjian).setVisibility(View.GONE);
                        if (isAvailable.equals("Y")) { // 满足条件
                            if (items != null) {
                                // Collects every current item, not just the first, since all
                                // chosen gifts are listed.
                                boolean isSelectOrderZP = false;

                                final List<Bean_Plan_items> selectZpLists = new ArrayList<>();

                                for (Bean_Plan_items item : items) {
                                    String isCurrent_item = item.isCurrent;
                                    L.sdk("isCurrent_item=" + isCurrent_item);
                                    if (isCurrent_item.equals("Y")) {
                                        isSelectOrderZP = true;

                                        selectZpLists.add(item);
                                    }
                                }

                                if (isSelectOrderZP) { // 满足条件下 已选择赠品
                                    setTextView(R.id.tv_zengping, "重领赠品");
                                    getItemView(R.id.listviewZP).setVisibility(View.VISIBLE);
                                    XFixHeightListView listviewZP = getItemView(R.id.listviewZP);
                                    // A new adapter over this render's selectZpLists is set on
                                    // each redraw, so rows always match the latest response.
                                    X1Adapter_ListView zpAdapter = new X1Adapter_ListView(R.layout.d_listview_item_order_gift_list, selectZpLists, null, new X1BaseListener() {
                                        @Override
                                        public void viewHolder(final X1BaseViewHolder x1BaseViewHolder, final int position) {
                                            final String itemName = selectZpLists.get(position).itemName;
                                            final String tagName = selectZpLists.get(position).tagName;
                                            final String imageUrl = selectZpLists.get(position).imageUrl;
                                            final double salePrice = selectZpLists.get(position).salePrice;
                                            final int quantityZp = selectZpLists.get(position).quantity;
                                            x1BaseViewHolder.setTextView(R.id.tv_youhuiName, tagName);
                                            x1BaseViewHolder.setTextView(R.id.tv_gift_name, itemName);
                                            x1BaseViewHolder.setTextView(R.id.tv_gift_price, "¥" + XNumberUtils.formatDouble(2, salePrice));
                                            x1BaseViewHolder.setTextView(R.id.tv_gift_count, "×" + quantityZp);

                                            XGlideUtils.loadImage(GWCJieSuanActivity.this, imageUrl, x1BaseViewHolder.getImageView(R.id.iv_gift), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                                        }

                                        @Override
                                        public void onItemClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {

                                        }

                                        @Override
                                        public void onItemLongClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {
                                            L.sdk("..on longClick=" + position);
                                            // The row position is not used, so the same dialog and
                                            // the same delete request follow from any row.
                                            warnDelZPDialog.show();
                                        }
                                    });
                                    listviewZP.setAdapter(zpAdapter);
                                } else {
                                    setTextView(R.id.tv_zengping, "领赠品");
                                    getItemView(R.id.listviewZP).setVisibility(View.GONE);
                                }
                            }

                        } else { // 不满足条件
                            // When the plan's condition is unmet, the button sends the user back
                            // to keep shopping, and no gift list is shown.
                            setTextView(R.id.tv_zengping, "继续选购");

                            getItemView(R.id.listviewZP).setVisibility(View.GONE);
                        }
                    } else if (sptype.equals("orderDown")) {//订单直降
                        getItemView(R.id.listviewZP).setVisibility(View.GONE);

                        if (isAvailable.equals("Y")) {// 条件满足
                            getTextView(R.id.tv_zengping).setVisibility(View.GONE);
                            getTextView(R.id.tv_manjian).setVisibility(View.VISIBLE);
                            // promotionPrice is concatenated as it is, without the two-decimal
                            // formatting used for the other amounts.
                            setTextView(R.id.tv_manjian, "-¥" + currentPlan.promotionPrice);
                        } else {//条件不满足
                            getTextView(R.id.tv_zengping).setVisibility(View.VISIBLE);
                            getTextView(R.id.tv_manjian).setVisibility(View.GONE);
                            setTextView(R.id.tv_zengping, "继续选购");
                        }
                    } else { // 其他策略
                        getItemView(R.id.listviewZP).setVisibility(View.GONE);
                        getTextView(R.id.tv_zengping).setVisibility(View.GONE);
                        // For any other plan type tv_manjian is shown with whatever text it
                        // already holds.
                        getTextView(R.id.tv_manjian).setVisibility(View.VISIBLE);
                    }
                } else { // 没有选中策略
                    noOrderPlan();
                }
            } else { // 没有策略
                noOrderPlan();
            }
        }
    }

    /**
     * The plan drawn by the last updateCurrentPlan call, or null when the response had none.
     */
    public Bean_Plan currentPlan;

    /**
     * Hides both plan rows and their separators; updateCurrentPlan shows them again when a current
     * plan comes back.
     */
    private void noOrderPlan() {
        L.sdk("noOrderPlan().....");
        // 没有策略 隐藏以下控件
        getItemView(R.id.layout_orderPlan1).setVisibility(View.GONE);
        getItemView(R.id.iv_layout_orderPlan1_line).setVisibility(View.GONE);
        getItemView(R.id.layout_orderPlan2).setVisibility(View.GONE);
        getItemView(R.id.iv_layout_orderPlan2_line).setVisibility(View.GONE);
    }

    public void registerBroadcastReceiver() {
        // The receiver listens for exactly these two actions; onReceive ignores anything else.
        api.registerBroadcastReceiver(myBroadcastReceiver,
                MyApplication.Broadcast_Action_update_order_commit,
                MyApplication.Broadcast_Action_Update_Address);
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
}
