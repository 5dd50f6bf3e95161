/*
 * Shows a paged list of fund movements, with the current balance from the caller at the top.
 * initializeView shows the balance text from extra "0". updateOfPage asks apii.zijinMX for a page;
 * on success it takes PageIndex and PageCount from the first returned record, clears the list when
 * that page is 1 and appends the records. On failure it steps PageIndex back. The adapter binds
 * each record and colours its amount by sign.
 */
package com.talvonia.adminassistant.ui.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.Bean_zijin_mx;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_zijin_mx;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PayMXActivity extends BasePageListActivity {

    /**
     * The caller's text is shown as received, with no parsing or formatting.
     */
    String currentYuE;

    List<Bean_zijin_mx> list = new ArrayList<Bean_zijin_mx>();

    @Override
    public void initializeView() {
        setXTitleBar_CenterText("资金明细");

        currentYuE=getIntent().getStringExtra("0");

        View topView = api.getView(activity, R.layout.c_top_zijin_mx);
        TextView tv_current_yue= topView.findViewById(R.id.tv_current_yue);
        tv_current_yue.setText(currentYuE);

        layout_topbar.addView(topView);
    }

    @Override
    public void updateOfPage(int newPageIndex) {
        apii.zijinMX(activity, newPageIndex, null, null, new XResponseListener<Response_zijin_mx>() {
            @Override
            public void succeed(Response_zijin_mx response_zijin_mx) {
                // Both callbacks stop the refresh spinner, so it never stays spinning after a
                // reply.
                setSwipeRefreshLayoutIsRefreshing(false);

                List<Bean_zijin_mx> data = response_zijin_mx.Data;
                // A null or empty page leaves the list, PageIndex and PageCount unchanged.
                if (data != null && data.size() != 0) {
                    // Paging state comes from the server record, not from newPageIndex; the first
                    // item's values stand for the whole page.
                    PageIndex = data.get(0).PageIndex;
                    PageCount = data.get(0).PageCount;

                    // Page 1 replaces the rows, as after a pull-to-refresh; any later page is
                    // appended to them.
                    if (PageIndex == 1) list.clear();
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                setSwipeRefreshLayoutIsRefreshing(false);
                // The failed page is requested again on the next scroll to the bottom.
                PageIndex = newPageIndex - 1;
                // For example, when page 3 fails, PageIndex drops back to 2 before the message is
                // shown.
                toast(errorMsg);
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
        return new X1Adapter_RecyclerView_addHeaderFooter(list
                , R.layout.d_listview_item_pay_mx
                , null
                , new X1BaseListener() {
            @Override
            public void onItemClick(X1BaseViewHolder holder, View v, int position) {

            }

            @Override
            public void onItemLongClick(X1BaseViewHolder holder, View v, int position) {

            }

            @Override
            public void viewHolder(X1BaseViewHolder holder, int position) {
                Bean_zijin_mx item = list.get(position);
                holder.setTextView(R.id.tv_Name, item.Remark);
                holder.setTextView(R.id.tv_yue, "余额: " + XNumberUtils.formatDouble(2, item.Balance));
                holder.setTextView(R.id.tv_date, item.Date);

                // Positive amounts show in #333333; zero and negative amounts show in #FF3B0E, so
                // an entry of 0.00 takes the negative colour.
                if (item.PriceTotal > 0) {
                    holder.getTextView(R.id.tv_mx).setTextColor(Color.parseColor("#333333"));
                } else {
                    holder.getTextView(R.id.tv_mx).setTextColor(Color.parseColor("#FF3B0E"));
                }
                holder.setTextView(R.id.tv_mx, XNumberUtils.formatDouble(2, item.PriceTotal));
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

}
