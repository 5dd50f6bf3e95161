/*
 * Shows a paged list of the user's saved goods, requested with the "MItem" type, and lets the user
 * select rows and remove them in bulk from a bottom bar. updateOfPage fills the shared list, and
 * the adapter renders rows from that same list and flips each row's isSelect_x flag.
 * updateBottomBar recomputes isAllSelect and isHasSelect from those flags, and onClick reads these
 * two cached fields to decide what select-all and remove do, so updateBottomBar must run after
 * every change to the list or its flags. A successful removal, or an update broadcast received
 * while the fragment is alive, reloads from the first page.
 */
package com.talvonia.adminassistant.ui.shoucang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListFragment;
import com.talvonia.adminassistant.ui.web.ShouChangDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Bean_shoucangList;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_del;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_list;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class SCGoodsFragment extends BasePageListFragment{

    /**
     * Backing list shared by the adapter, the click handlers and the bottom bar; pages are
     * appended to it and it is cleared when page 1 arrives.
     */
    List<Bean_shoucangList> list=new ArrayList<>();
    /**
     * Cached by updateBottomBar: true only when the list is non-empty and every row is selected;
     * onClick uses it to decide whether select-all clears or sets the flags.
     */
    boolean isAllSelect=true;
    /**
     * Cached by updateBottomBar: true when at least one row is selected; it gates the remove
     * request.
     */
    boolean isHasSelect=false;

    @Override
    public void initializeView() {
        setXTitleBar_Hide();
        // The receiver registered here is unregistered in onDestroy, so it stays active for the
        // fragment's lifetime.
        registerBroadcastReceiver();
        View bottomView=api.getView(getActivity(), R.layout.c_bottombar_shoucang_goods);
        // Both bottom-bar buttons are wired to this fragment's onClick directly, because
        // getOnClickListenerViewIds returns no ids.
        bottomView.findViewById(R.id.tv_select_all).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_remove_shoucang).setOnClickListener(this);
        layout_bottombar.addView(bottomView);

        View nodataLayout=api.getView(getActivity(), R.layout.c_no_data_general);
        ((TextView)nodataLayout.findViewById(R.id.tv_message)).setText("您还没有商品收藏");
        layout_noData.addView(nodataLayout);
    }

    @Override
    public void updateOfPage(int pageIndex) {
        apii.shouCangList(getActivity(), pageIndex, "MItem", new XResponseListener<Response_shoucang_list>() {
            @Override
            public void succeed(Response_shoucang_list data) {
                setSwipeRefreshLayoutIsRefreshing(false);

                List<Bean_shoucangList> DataLine=data.DataLine;
                // PageIndex and PageCount are overwritten with the server's values, not with the
                // requested pageIndex.
                PageIndex=data.PageIndex;
                PageCount=data.PageCount;

                L.sdk("PageIndex="+PageIndex+", list="+(DataLine==null?0:DataLine.size()));

                // A null DataLine leaves the list, the visibility and the bottom bar as they were;
                // only the refresh indicator has been stopped.
                if(DataLine==null){
                    return;
                }
                // Page 1 means a fresh load or a refresh, so old rows are dropped first; later
                // pages append, e.g. two pages of 10 rows give 20 rows.
                if (PageIndex==1) {
                    list.clear();
                }
                for(Bean_shoucangList item:DataLine){
                    list.add(item);
                }
                // Chooses between the no-data view and the list by the total row count, not by
                // this page's count.
                if(list.size()!=0){
                    layout_noData.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }else {
                    layout_noData.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Appended rows can change whether all rows are selected, so the select-all icon
                // and remove button are recomputed here.
                updateBottomBar();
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
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        int[] childrenView=new int[]{R.id.iv_select};
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_shoucang_goods, childrenView, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {
                // The select icon only toggles this row's flag; a click on any other view opens
                // the detail page instead.
                if (v.getId()==R.id.iv_select){
                    boolean isSelect=list.get(position).isSelect_x;
                    if (isSelect){
                        list.get(position).isSelect_x=false;
                    }else {
                        list.get(position).isSelect_x=true;
                    }
                    // The whole adapter is refreshed and the bar recomputed, so the select-all
                    // icon and remove button follow the single toggle.
                    adapter.notifyDataSetChanged();
                    updateBottomBar();
                }else {
                    // The detail page gets itemId, while removal sends the separate id field.
                    api.startActivitySerializable(getActivity(), ShouChangDetalWebViewActivity.class, false, list.get(position).itemId);
                }

            }
            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
                Bean_shoucangList goodsItem=list.get(position);
                boolean isSelect=goodsItem.isSelect_x;
                String imgurl=goodsItem.imageUrlFull;
                String goodName=goodsItem.itemName;
                double dealPrice=goodsItem.dealPrice;

                // The icon is set in both branches because a recycled holder still shows the
                // previous row's image.
                if (isSelect){
                    holder.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_hight);
                }else{
                    holder.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_normal);
                }
                holder.setTextView(R.id.tv_gooditem_name, goodName);
                holder.setTextView(R.id.tv_goodprice, XNumberUtils.formatDouble(2, dealPrice));

                XGlideUtils.loadImage(getActivity(),imgurl, holder.getImageView(R.id.iv_gooditem), R.mipmap.zhengfangxing,R.mipmap.zhengfangxing);
            }
        });
    }

    private void updateBottomBar(){
        // Starts from "all selected, none selected" and lets each row disprove one of them; e.g.
        // flags true, false, true give isAllSelect false and isHasSelect true.
        isAllSelect=true;
        isHasSelect=false;
        for (Bean_shoucangList item:list){
            boolean isSelect=item.isSelect_x;
            if (isSelect){
                isHasSelect=true;
            }else {
                isAllSelect=false;
            }
        }
        // Without this, an empty list would leave isAllSelect true, because no row disproves it,
        // and the select-all icon would show as checked.
        if (list.size()==0){
            isAllSelect=false;
            isHasSelect=false;
        }
        L.sdk("isAllSelect="+isAllSelect+",isHasSelect="+isHasSelect);
        if (isAllSelect){
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xuanzhong_normal, 0, 0, 0);
        }else {
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.meixuanzhong_normal,0,0,0);
        }
        if (isHasSelect){
            getTextView(R.id.tv_remove_shoucang).setBackgroundColor(Color.parseColor("#FB5E2C"));
        }else {
            getTextView(R.id.tv_remove_shoucang).setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.tv_select_all) {
            // When every row is already selected, select-all clears them all; in any other case,
            // including a partial selection, it selects every row.
            if (isAllSelect) {
                for (Bean_shoucangList item : list) {
                    item.isSelect_x = false;
                }
            } else {
                for (Bean_shoucangList item : list) {
                    item.isSelect_x = true;
                }
            }
            adapter.notifyDataSetChanged();
            updateBottomBar();
        } else if (id==R.id.tv_remove_shoucang) {
            // This is the value cached by the last updateBottomBar call, not a fresh scan of the
            // list.
            if (isHasSelect) {
                // Collects the id of each selected row and sends them together as one delete
                // request.
                List<String> esIds=new ArrayList<>();
                for (Bean_shoucangList item:list){
                    boolean isSelect=item.isSelect_x;
                    if (isSelect){
                        esIds.add(item.id);
                    }
                }
                showLoad();
                apii.delShouCang(getActivity(), esIds, new XResponseListener<Response_shoucang_del>() {
                    @Override
                    public void succeed(Response_shoucang_del response) {
                        hideLoad();
                        // The list is reloaded from page 1 rather than edited locally, so it is
                        // rebuilt from what the server returns after the deletion.
                        restartToGetFristPage();
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        hideLoad();
                        // On failure the rows and their selection stay as they were, so the user
                        // can try again.
                        toast(message);
                    }
                });
            }else {
                toast("请选择商品.");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, pairing with the registration in
        // initializeView.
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

            // An update broadcast reloads from page 1, so changes to the saved goods made
            // elsewhere show up here.
            if (action.equals(MyApplication.Broadcast_Action_Update_ShouChang_Goods)){
                restartToGetFristPage();
            }
        }
    };
}
