/*
 * Lets the user pick one promotion plan from the shared confirm-order response and apply it.
 * setView reads the delivery date, pre-selects the first plan marked current, and binds a ListView
 * whose rows draw their check icon from selectTag. Tapping a row toggles single selection and
 * keeps planId in step with selectTag. OK sends a confirm-order request with planId and the date;
 * on success the response is stored in the shared field, the screen closes and an update broadcast
 * is sent. The top space and close icon just close the screen.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_Plan;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

public class OrderPlanListActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.a_activity_gwc_order_plan_list;
    }

    /**
     * Captured when the activity object is built, so a later replacement of the shared field does
     * not change what this screen lists.
     */
    Response_confirm_order_gwc order_gwc = MyApplication.response_confirm_order_gwc;

    /**
     * Holds at most one true entry, the selected row position; planId holds that row's plan id, or
     * null when none is selected.
     */
    SparseBooleanArray selectTag = new SparseBooleanArray();
    String planId;
    String deliveryDate;

    @Override
    public void setView() {
        setXTitleBar_Hide();
        Intent intent = getIntent();
        deliveryDate = intent.getStringExtra(0 + "");
        // Returning here leaves the ListView without an adapter, so aadapter stays null.
        if (order_gwc == null) {
            return;
        }
        if (order_gwc.orderPlans == null) {
            return;
        }
        selectTag.clear();
        int size = order_gwc.orderPlans.size();
        // Only the first plan with isCurrent "Y" is pre-selected; the loop stops there.
        for (int i = 0; i < size; i++) {
            Bean_Plan item = order_gwc.orderPlans.get(i);
            if (item.isCurrent.equals("Y")) {
                selectTag.put(i, true);
                planId = item.planId;
                break;
            }
        }

        ListView listView = getItemView(R.id.listview_plan);
        listView.setDividerHeight(0);
        listView.setAdapter(aadapter = new XAdapter_ListView(R.layout.d_listview_item_order_plan, order_gwc.orderPlans, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_RecyclerView_listView, View v, int postion) {
                Bean_Plan item = order_gwc.orderPlans.get(postion);
                final String isAvailable = item.isAvailable;//可用状态  Y N

                // Tapping the selected row clears the selection; tapping another row moves it.
                // Example: with row 2 selected, tapping 2 leaves none and planId null, while
                // tapping 0 selects only row 0 with its planId.
                if (selectTag.get(postion, false)) {
                    selectTag.clear();
                    planId = null;
                } else {
                    selectTag.clear();
                    selectTag.put(postion, true);
                    planId = item.planId;
                }
                // Redraw so each row's icon matches the new selectTag state.
                aadapter.notifyDataSetChanged();
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder_RecyclerView_listView, int position) {
                final Bean_Plan item = order_gwc.orderPlans.get(position);
                String sptypeName = item.sptypeName;
                String planTitle = item.planTitle;
                String isAvailable = item.isAvailable;//可用状态  Y N
                boolean checked = selectTag.get(position, false);

                xViewHolder_RecyclerView_listView.setTextView(R.id.tv_typeName, sptypeName);
                xViewHolder_RecyclerView_listView.setTextView(R.id.tv_message, planTitle);

                if (checked) {
                    xViewHolder_RecyclerView_listView.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_hight);
                } else {
                    xViewHolder_RecyclerView_listView.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_normal);
                }
            }
        }));
    }

    XAdapter_ListView aadapter;

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_ok, R.id.space_top, R.id.iv_cha};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Null or empty planId blocks the request, including after the user deselects the
                // pre-selected plan.
                if (TextUtils.isEmpty(planId)) {
                    toast("请选择优惠.");
                    return;
                }
                showLoad();
                apii.confirmOrderGWC(this,
                        null,
                        0.0,
                        null,
                        null,
                        planId,
                        null,
                        deliveryDate,
                        new XResponseListener<Response_confirm_order_gwc>() {
                            @Override
                            public void succeed(Response_confirm_order_gwc response_confirm_order_gwc) {
                                hideLoad();
                                // Stored before the broadcast so receivers read the new response.
                                MyApplication.response_confirm_order_gwc = response_confirm_order_gwc;
                                finish();
                                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_order_commit);
                            }

                            @Override
                            public void failed(int errorCode, String message) {
                                hideLoad();
                                toast(message);
                            }
                        });
                break;
            // Both the close icon and the top space dismiss without sending a request.
            case R.id.iv_cha:
            case R.id.space_top:
                finish();
                break;
        }
    }
}
