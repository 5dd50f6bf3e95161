/*
 * Shows a read-only, titled, paged list of the user's saved goods, requested with the "MItem"
 * type; tapping any row opens that item's detail page. updateOfPage appends each returned page to
 * the list the adapter reads, clears the list when page 1 comes back, and switches between the
 * list and the no-data view. A receiver registered in initializeView and unregistered in onDestroy
 * reloads from the first page whenever the saved-goods update broadcast arrives.
 */
package com.talvonia.adminassistant.ui.shoucang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListActivity;
import com.talvonia.adminassistant.ui.web.ShouChangDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Bean_shoucangList;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_list;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class ShouCangActivity extends BasePageListActivity{

    /**
     * Shared by the adapter and updateOfPage; it is cleared on page 1 and appended to on later
     * pages.
     */
    List<Bean_shoucangList> list=new ArrayList<>();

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
        // No child view ids are passed, so onItemClick has no per-view branch and every row click
        // opens the detail page.
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_shoucang_goods1, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {
                api.startActivitySerializable(activity, ShouChangDetalWebViewActivity.class, false, list.get(position).itemId);
            }
            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
                Bean_shoucangList goodsItem=list.get(position);
                String imgurl=goodsItem.imageUrlFull;
                String goodName=goodsItem.itemName;
                double dealPrice=goodsItem.dealPrice;
                // A price of exactly 0 is shown as a pending-price message; any other value is
                // printed by plain double concatenation, e.g. 12.5 as "12.5" and 12 as "12.0".
                if (dealPrice==0){
                    holder.setTextView(R.id.tv_goodprice, "价格待定");
                }else {
                    holder.setTextView(R.id.tv_goodprice, dealPrice + "");
                }
                holder.setTextView(R.id.tv_gooditem_name, goodName);
                XGlideUtils.loadImage(activity,imgurl, holder.getImageView(R.id.iv_gooditem), R.mipmap.zhengfangxing,R.mipmap.zhengfangxing);
            }
        });
    }

    @Override
    public void initializeView() {
        // Pairs with unregisterReceiver in onDestroy, so reloads only happen while the activity
        // exists.
        registerBroadcastReceiver();
        setXTitleBar_CenterText("我的收藏");
        View view= api.getView(this, R.layout.c_no_data_general);
        ((TextView)view.findViewById(R.id.tv_message)).setText("您还没有商品收藏");
        layout_noData.addView(view);
    }

    @Override
    public void updateOfPage(int pageIndex) {
        apii.shouCangList(this, pageIndex, "MItem", new XResponseListener<Response_shoucang_list>() {
            @Override
            public void succeed(Response_shoucang_list data) {
                setSwipeRefreshLayoutIsRefreshing(false);

                List<Bean_shoucangList> DataLine=data.DataLine;
                // The page index and count are taken from the response, not from the requested
                // pageIndex.
                PageIndex=data.PageIndex;
                PageCount=data.PageCount;

                L.sdk("PageIndex="+PageIndex+", list="+(DataLine==null?0:DataLine.size()));

                // A null DataLine leaves the screen unchanged apart from the stopped refresh
                // indicator.
                if(DataLine==null){
                    return;
                }
                // Page 1 replaces the rows and later pages append, e.g. two pages of 10 rows give
                // 20 rows.
                if (PageIndex==1) {
                    list.clear();
                }
                for(Bean_shoucangList item:DataLine){
                    list.add(item);
                }
                // Visibility follows the total row count, so an empty later page does not hide
                // rows loaded earlier.
                if(list.size()!=0){
                    layout_noData.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }else {
                    layout_noData.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int errorCode, String message) {
                setSwipeRefreshLayoutIsRefreshing(false);
                // The failed page is requested again on the next scroll to the bottom.
                PageIndex=pageIndex-1;
                toast(message);
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }


    /**
     * 注册收藏商品更新的Receiver
     */
    public void registerBroadcastReceiver(){
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_Update_ShouChang_Goods);
    }
    /**
     * 注销收藏商品更新的Receiver
     */
    public void unregisterReceiver(){
        api.unregisterReceiver(myBroadcastReceiver);
    }


    public BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();//获得action
            L.sdk("BroadcastReceiver action="+action);

            // An update broadcast restarts loading from page 1, so saved goods changed elsewhere
            // are shown here.
            if (action.equals(MyApplication.Broadcast_Action_Update_ShouChang_Goods)){
                restartToGetFristPage();
            }
        }
    };
}
