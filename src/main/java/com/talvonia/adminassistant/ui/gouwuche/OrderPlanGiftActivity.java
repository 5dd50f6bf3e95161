/*
 * Shows the gift items of the current plan in the shared MyApplication.response_confirm_order_gwc
 * and lets the user claim one. update() copies that plan's items into list, which backs the
 * recycler adapter. Tapping an available item sends a confirm-order request carrying the plan id,
 * the item's pid and the delivery date from the intent. On success the response replaces the
 * shared one and update() runs again, so the rows are redrawn from the server's answer. The bottom
 * OK button broadcasts the order-commit update action and closes the screen.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.content.Intent;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_Plan_items;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class OrderPlanGiftActivity extends BaseRecyclerViewActivity {

    /**
     * Read from the intent extra whose key is the string "0" (0 + ""), and passed unchanged into
     * every confirm request made from this screen.
     */
    String deliveryDate;

    /**
     * Backing list given to the adapter at creation; update() refills this same instance rather
     * than replacing it, so the adapter keeps seeing current data.
     */
    List<Bean_Plan_items> list = new ArrayList<>();

    @Override
    public void setView() {
        Intent intent = getIntent();
        deliveryDate = intent.getStringExtra(0 + "");

        setXTitleBar_CenterText("领取赠品");
        setSwipeRefreshLayoutEnable(false);//不允许触发“下拉刷新”
        // The OK button gets its click listener here, which is why getOnClickListenerViewIds
        // returns an empty array.
        View v = api.getView(this, R.layout.c_bottombar_button_ok);
        v.findViewById(R.id.bt_bottombar_ok).setOnClickListener(this);
        layout_bottombar.addView(v);
    }

    @Override
    public void update() {
        // A missing response, current plan or items list each return early, leaving list and the
        // shown rows as they were.
        if (MyApplication.response_confirm_order_gwc == null) {
            return;
        }
        if (MyApplication.response_confirm_order_gwc.currentPlan == null) {
            return;
        }
        List<Bean_Plan_items> items = MyApplication.response_confirm_order_gwc.currentPlan.items;
        if (items == null) {
            return;
        }
        // Clearing first stops rows from doubling when update() runs again after a successful gift
        // selection.
        list.clear();
        for (Bean_Plan_items item : items) {
            list.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 1;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return "#e4e4e4";
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_gift_list,
                null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_RecyclerView_listView, View v, final int postion) {
                // Only an exact, case-sensitive "Y" starts a request; any other value just shows
                // the toast below.
                if (list.get(postion).isAvailable.equals("Y")) {//必须才用最新的可用数据 才能用赠品
                    showLoad();
                    // On success the returned response overwrites the shared field, and update()
                    // rebuilds list from its new current plan, so the selection marks reflect what
                    // the server returned rather than a local toggle.
                    apii.confirmOrderGWC(OrderPlanGiftActivity.this,
                            "shsm",
                            0.0,
                            null,
                            null,
                            MyApplication.response_confirm_order_gwc.currentPlan.planId,
                            list.get(postion).pid,
                            deliveryDate,
                            new XResponseListener<Response_confirm_order_gwc>() {
                                @Override
                                public void succeed(Response_confirm_order_gwc response_confirm_order_gwc) {
                                    // hideLoad runs in both callbacks so the indicator started by
                                    // showLoad is always dismissed.
                                    hideLoad();
                                    MyApplication.response_confirm_order_gwc = response_confirm_order_gwc;
                                    update();
                                }

                                @Override
                                public void failed(int errorCode, String message) {
                                    hideLoad();
                                    toast(message);
                                }
                            });
                } else {
                    toast("不满足条件领取此赠品.");
                }
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int i) {
                String tagName = list.get(i).tagName;//优惠信息
                String title = list.get(i).title;//优惠描述
                String giftName = list.get(i).itemName;//赠品名称
                String imageUrl = list.get(i).imageUrl;//赠品图片
                String isCurrent = list.get(i).isCurrent;//是否已选中(Y\N)
                String isAvailable = list.get(i).isAvailable;  //是否可用
                double salePrice = list.get(i).salePrice;
                int quantity = list.get(i).quantity;
                holder.setTextView(R.id.tv_youhuiName, tagName);
                holder.setTextView(R.id.tv_youhuiMessage, title);
                holder.setTextView(R.id.tv_gift_name, giftName);
                holder.setTextView(R.id.tv_gift_price, "¥" + XNumberUtils.formatDouble(2, salePrice));
                holder.setTextView(R.id.tv_gift_count, "×" + quantity);
                // Icon precedence: a selected item (isCurrent "Y") shows the highlighted icon even
                // if isAvailable is "N"; an unselected available item shows the normal icon;
                // anything else shows the not-selectable icon.
                if (isCurrent.equals("Y")) {
                    holder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinxuanzhong_hight);
                } else if (isAvailable.equalsIgnoreCase("Y")) {
                    holder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinxuanzhong_normal);
                } else {
                    holder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinbunengxuanzhong_normal);
                }
                // The same placeholder image is passed for both the loading and the failure case.
                XGlideUtils.loadImage(OrderPlanGiftActivity.this, imageUrl, holder.getImageView(R.id.iv_gift), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, before this screen's own button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_bottombar_ok://确定
                // The broadcast lets listening screens reload from the shared response, which a
                // successful gift request has already updated.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit);
                finish();
                break;
        }
    }

}
