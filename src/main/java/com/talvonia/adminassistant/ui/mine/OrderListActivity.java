/*
 * Shows a paged list of the user's orders, filtered by order status, with per-row action buttons
 * chosen from each order's status code. initializeView builds the empty-state view and the two
 * parallel filter lists (label and code). It reads the starting filter label from the intent and
 * builds a header strip and a popup grid of filters. Picking a filter stores the label and code
 * and calls restartToGetFristPage. updateOfPage fills the shared list_order from apii.orderList,
 * which the row adapter reads, and orderListItemClick turns button taps into payment, receipt,
 * cancel, re-buy or detail flows. A broadcast registered in initializeView and removed in
 * onDestroy also calls restartToGetFristPage.
 */
package com.talvonia.adminassistant.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.payment.RePayTypeActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.order.OrderList_DataLine;
import hyl.xreabam_operation_api.admin_assistant.entity.order.OrderList_Item;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_ReBuy;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_cancel_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_list;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_sure_to_take;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.subview.XFixHeightListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the BasePageListActivity hooks: theme, view setup, page loading, row adapter, divider
 * style and click ids.
 */
public class OrderListActivity  extends BasePageListActivity{

    /**
     * The one data list behind the order RecyclerView; every row binder and click handler indexes
     * it by adapter position, so it is cleared and appended in place.
     */
    List<OrderList_DataLine> list_order = new ArrayList<>();
    List<String> list_selectCondition_all = new ArrayList<>();//存储筛选条件的下拉列表
    /**
     * Parallel to list_selectCondition_all: the label at index i pairs with the code at index i.
     * Index 0 ("全部") pairs with null, so that choice passes null as the status code to orderList.
     */
    List<String> list_selectCondition_all_code = new ArrayList<>();//存储筛选条件的code

    /**
     * Stays null for "全部", and also stays null when the intent label matches none of the eight
     * labels.
     */
    String currentFilterTypeCode;//当前筛选条件的code
    String currentFilterType;//当前筛选条件
    @Override
    public int initTheme() {
        //设置底背景色
        return R.style.x_AppTheme_background_f4f4f4;
    }
    /**
     * Registers the order-list receiver first, so an update broadcast sent while this screen
     * exists triggers a reload.
     */
    @Override
    public void initializeView() {
        setXTitleBar_CenterText("我的订单");
        registerBroadcastReceiver();
        // The empty-state view goes into layout_noData, which updateOfPage shows whenever
        // list_order ends up empty.
        View no = api.getView(this,R.layout.c_no_data_general);

        TextView tv_message = no.findViewById(R.id.tv_message);
        tv_message.setText("您还没有相关的订单");
        layout_noData.addView(no);


        //初始化筛选条件
        list_selectCondition_all.clear();
        // The order here must match the code list below, because every lookup pairs the two by
        // index. The header strip shows only the first six labels, and the popup shows all eight.
        list_selectCondition_all.add("全部");
        list_selectCondition_all.add("待付款");
        list_selectCondition_all.add("待受理");
        list_selectCondition_all.add("待收货");
        list_selectCondition_all.add("已完成");
        list_selectCondition_all.add("已取消");
        list_selectCondition_all.add("退货中");
        list_selectCondition_all.add("已退货");


        list_selectCondition_all_code.clear();
        list_selectCondition_all_code.add(null);//全部
        list_selectCondition_all_code.add("NP");//待付款
        list_selectCondition_all_code.add("NA");//待受理
        list_selectCondition_all_code.add("YD");//待收货
        list_selectCondition_all_code.add("YF");//已完成
        list_selectCondition_all_code.add("YC");//已取消
        list_selectCondition_all_code.add("RI");//退货中
        list_selectCondition_all_code.add("YR");//已退货


        // Extra "0" carries a filter label, not a code, e.g. "待收货". It has to be present, because
        // the loop below and both filter row binders call equals on currentFilterType.
        String filterType = getIntent().getStringExtra("0");
        L.sdk("currentFilterType="+filterType);
        currentFilterType = filterType;

        initSelectConditionListBar();
        //由筛选条件的名称，获取code用于请求
        int size = list_selectCondition_all.size();
        // Linear search from label to code. For example, "已完成" is found at index 4, so the code
        // becomes "YF". With no match, the code keeps its previous value.
        for(int i=0;i<size;i++){
            if(currentFilterType.equals(list_selectCondition_all.get(i))){
                currentFilterTypeCode =list_selectCondition_all_code.get(i);
                break;
            }
        }
    }





    /**
     * Requests one page of orders for currentFilterTypeCode. The response's PageIndex and
     * PageCount overwrite the inherited fields, so the server's numbering is what later page
     * requests build on.
     */
    @Override
    public void updateOfPage(final int pageIndex) {

        L.sdk("currentFilterTypeCode="+currentFilterTypeCode);
        apii.orderList(this, pageIndex, currentFilterTypeCode, new XResponseListener<Response_order_list>() {
            @Override
            public void succeed(Response_order_list response) {
                // Stops the pull-to-refresh indicator on both the success path and the failure
                // path.
                setSwipeRefreshLayoutIsRefreshing(false);

                // A null response leaves the list, the adapter and the view visibility untouched.
                if(response!=null){
                    PageIndex = response.PageIndex;
                    PageCount = response.PageCount;
                    // Page 1 replaces the list, which covers a refresh or a filter change, and
                    // later pages append. For example, page 1 with 10 rows and then page 2 with 10
                    // rows gives 20 rows.
                    if(PageIndex==1){
                        list_order.clear();
                    }
                    List<OrderList_DataLine> dataLine = response.DataLine;

                    // A null DataLine adds nothing and skips the adapter notification.
                    if(dataLine!=null){
                        for(OrderList_DataLine itemBean : dataLine){
                            list_order.add(itemBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Visibility depends on all rows loaded so far, not just this page, so an
                    // empty later page still shows the list.
                    if(list_order.size()!=0){
                        layout_noData.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }else {
                        layout_noData.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failed(int code, String message) {
                setSwipeRefreshLayoutIsRefreshing(false);
                // The failed page is requested again on the next scroll to the bottom.
                PageIndex = pageIndex - 1;
                toast(message);
            }
        });
    }


    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        // tv_bottom2, tv_bottom1 and layout_orderlist_foobar are registered as clickable child
        // ids. orderListItemClick tells them apart by view id, and any other view it receives
        // opens the order detail.
        return new XAdapter_RecyclerView(list_order, R.layout.d_listview_item_orderlist, new int[]{R.id.tv_bottom2, R.id.tv_bottom1, R.id.layout_orderlist_foobar}, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView viewHolder, View v, final int position) {
                orderListItemClick(viewHolder, v, position);
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView viewHolder, final int position) {
                // Binds one order row: header text, status-driven buttons, then a nested list of
                // at most three goods.
                OrderList_DataLine orderList_dataLine = list_order.get(position);
                //初始化数据
                String orderId = orderList_dataLine.orderNo;
                String date = orderList_dataLine.orderDate;
                int totalQuantity = orderList_dataLine.totalQuantity;
                double realMoney = orderList_dataLine.realMoney;
                double totalMoney = orderList_dataLine.totalMoney;
                String state = orderList_dataLine.orderStatusName;

                // Keeps only the first 16 characters of the date. A 19-character "yyyy-MM-dd
                // HH:mm:ss" style value loses its trailing ":ss".
                if(date.length()>16){
                    date = date.substring(0,16);
                }
                final String status = orderList_dataLine.orderStatus;



                // dataCount is the number of goods lines, and totalQuantity is the number of
                // units. Two lines of 3 and 1 units with totalQuantity 4 show "共2种4件商品". A null
                // itemList counts as 0 lines.
                List<OrderList_Item> item_list = orderList_dataLine.itemList;
                int dataCount = 0;
                if(item_list!=null){
                    dataCount = item_list.size();
                }

                viewHolder.setTextView(R.id.tv_listItem_orderId,orderId);
                viewHolder.setTextView(R.id.tv_listItem_date,date);
                viewHolder.setTextView(R.id.tv_totalQuantity,"共"+dataCount+"种"+totalQuantity+"件商品");
                viewHolder.setTextView(R.id.tv_totalMoney,"¥"+ totalMoney);
                viewHolder.setTextView(R.id.tv_orderStata, state);

                //处理按钮状态
                updateItemUI( status, viewHolder);

                //处理底部嵌套的ListView
                if(item_list!=null){

                    // The nested goods list gets a fresh adapter on every bind, so a recycled row
                    // never keeps the goods of its previous order.
                    XFixHeightListView fixListView = viewHolder.getItemView(R.id.fixListView);
                    fixListView.setDividerHeight(0);
                    //基础数据源
                    //新数据源，将基础数据源的数据遍历添加进去
                    final List<OrderList_Item> item_list2 = new ArrayList<>();

                    //子ListView的adapter
                    XAdapter_ListView adapter_item;

                    boolean isFoobar = false;
                    //超过3条时只展示前3条，并显示底部"更多"栏
                    if(dataCount>3){
                        isFoobar = true;
                        for(int jj = 0;jj<3;jj++){
                            OrderList_Item appUser_goodsInstance = item_list.get(jj);
                            item_list2.add(appUser_goodsInstance);
                        }
                    }else{
                        isFoobar = false;
                        for( int jj = 0;jj< item_list.size();jj++){
                            OrderList_Item appUser_goodsInstance = item_list.get(jj);
                            item_list2.add(appUser_goodsInstance);
                        }
                    }

                    // The bar is set to both visible and gone because recycled row views keep
                    // whatever visibility an earlier order left on them.
                    if(isFoobar){
                        viewHolder.getItemView(R.id.layout_orderlist_foobar).setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.getItemView(R.id.layout_orderlist_foobar).setVisibility(View.GONE);
                    }

                    // Tapping any goods line opens OrderDetailActivity for the outer row's
                    // orderId, using the captured position rather than the goods index i.
                    adapter_item = new XAdapter_ListView(R.layout.d_listview_item_orderlist_itemitem, item_list2, null, new XAdapterListener_RecyclerView_ListView() {
                        @Override
                        public void onItemClick(XViewHolder_RecyclerView_ListView viewHolder, View v, final int i) {
                            L.sdk("click item="+i);
                            api.startActivitySerializable(OrderListActivity.this, OrderDetailActivity.class,false, list_order.get(position).orderId);


                        }

                        @Override
                        public void viewHolder(XViewHolder_RecyclerView_ListView viewHolder, final int i) {


                            // Reads item_list rather than item_list2. Indices 0 to 2 give the same
                            // objects, because item_list2 is a prefix of item_list.
                            OrderList_Item appUser_goodsInstance = item_list.get(i);

                            //初始化数据
                            String imageUrl = appUser_goodsInstance.imageUrlFull;
                            String title = appUser_goodsInstance.itemName;
                            double price = appUser_goodsInstance.realPrice;
                            int num = appUser_goodsInstance.quantity;
                            //赋值
                            viewHolder.setTextView(R.id.tv_goodName,title);
                            viewHolder.setTextView(R.id.tv_price,"¥"+price);
                            viewHolder.setTextView(R.id.tv_qty,"×"+num);
                            XGlideUtils.loadImage(OrderListActivity.this, imageUrl, viewHolder.getImageView(R.id.iv_gooditem),R.mipmap.zhengfangxing,R.mipmap.zhengfangxing);

                        }
                    });
                    fixListView.setAdapter(adapter_item);
                }

            }
        });
    }

    /**
     * Dispatches first on the tapped view's id, then, for the two buttons, on the text
     * updateItemUI gave them. A label changed in updateItemUI has to be changed here too, or the
     * tap matches no branch.
     */
    private void orderListItemClick(XViewHolder_RecyclerView_ListView viewHolder, View v, final int position) {
        if(v.getId()==R.id.tv_bottom1){
            String text = viewHolder.getStringByTextView(R.id.tv_bottom1);
            if(text.equals("去付款")){
                // Payment context is handed over through static MyApplication fields before
                // RePayTypeActivity starts, since that activity gets no extras here. failMoney is
                // the string form of payAmount, e.g. 12.5 becomes "12.5".
                MyApplication.orderNo = list_order.get(position).orderNo;//设置全局的支付凭证（OrderNo）
                MyApplication.orderId = list_order.get(position).orderId;
                MyApplication.orderType = "order";
                MyApplication.payAmount =   list_order.get(position).realMoney;//设置全局的支付金额
                MyApplication.failMoney = MyApplication.payAmount+ "";
                api.startActivitySerializable(OrderListActivity.this, RePayTypeActivity.class,false);
            }else if(text.equals("联系客服")){
                // The "联系客服" and "申请退货" taps only log and do nothing else.
                L.sdk("联系客服");
            }else if(text.equals("确认收货")){
                L.sdk("确认收货");
                showLoad();
                // Confirms receipt with null as the third argument, and on success calls
                // restartToGetFristPage so the row's new status is shown. A failure only shows the
                // server message.
                apii.sureToTake(this, list_order.get(position).orderId, null, new XResponseListener<Response_sure_to_take>() {
                    @Override
                    public void succeed(Response_sure_to_take response) {
                        hideLoad();
                        restartToGetFristPage();
                    }

                    @Override
                    public void failed(int code, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
            }else if(text.equals("申请退货")){
                L.sdk("申请退货");
            }else if(text.equals("再次购买")){
                showLoad();
                // On success it sends the goods-list and cart-list update broadcasts and a
                // fragment-change broadcast whose value 2 is passed on unchanged, then starts
                // IndexActivity.
                apii.reBuy(activity, list_order.get(position).orderId, new XResponseListener<Response_ReBuy>() {
                    @Override
                    public void succeed(Response_ReBuy response) {
                        hideLoad();
                        apii.sendBroadcastToNotifyHYGoodsListUpdate();
                        apii.sendBroadcastToNotifyGWCList();
                        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity,2);
                        api.startActivitySerializable(activity, IndexActivity.class,true);
                    }

                    @Override
                    public void failed(int code, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
            }

        }else if(v.getId()==R.id.tv_bottom2){
            // tv_bottom2 carries "取消订单" for unpaid orders, or "申请退货" for the YD and YF statuses.
            String text = viewHolder.getStringByTextView(R.id.tv_bottom2);
            if(text.equals("取消订单")){
                L.sdk("取消订单");
                showLoad();
                // Cancels with null as the third argument. As with receipt, success calls
                // restartToGetFristPage and failure only shows a toast.
                apii.cancelOrder(this, list_order.get(position).orderId, null, new XResponseListener<Response_cancel_order>() {
                    @Override
                    public void succeed(Response_cancel_order response) {
                        hideLoad();
                        restartToGetFristPage();
                    }

                    @Override
                    public void failed(int code, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
            }else if(text.equals("申请退货")){
                L.sdk("申请退货");
            }else if(text.equals("")){

            }
        }else if(v.getId()== R.id.layout_orderlist_foobar){
            showLoad();
            // The "更多" bar fetches the full order first and passes response.order on, because the row
            // holds only the first 3 items.
            apii.orderDetail(this, list_order.get(position).orderId, new XResponseListener<Response_order_detail>() {
                @Override
                public void succeed(Response_order_detail response) {
                    hideLoad();
                    // The extras passed on are the fetched order, its item count (0 when
                    // orderItems is null), totalQuantity and realTotalMoney.
                    api.startActivitySerializable(OrderListActivity.this, OrderDetailGoodsListActivity.class,false, response.order, response.order.orderItems!=null?response.order.orderItems.size():0, response.order.totalQuantity, response.order.realTotalMoney);

                }

                @Override
                public void failed(int code, String message) {
                    hideLoad();
                    toast(message);

                }
            });

        } else{
            // A tap on the row outside the three registered child views opens the order detail by
            // orderId.
            api.startActivitySerializable(OrderListActivity.this, OrderDetailActivity.class,false, list_order.get(position).orderId);
        }
    }

    /**
     * The divider uses the same #f4f4f4 as the theme background, so the 10dp gaps blend into it.
     */
    @Override
    public String getRecyclerViewDividerColor() {
        return "#f4f4f4";
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        // dp2px converts 10dp to pixels for the current screen density.
        return api.dp2px(10);
    }

    /**
     * Every branch sets visibility, text, color and background on both buttons, because views are
     * recycled and any property left unset would show the previous row's value. Visible buttons
     * per status are: NP shows "去付款" and "取消订单"; YD shows "确认收货" and "申请退货"; YF shows "再次购买" and
     * "申请退货"; NA, ND, RI and any other code show only "联系客服"; YC and YR show neither button.
     * Orange #FB5E2C marks the main action.
     */
    private void updateItemUI(String status, XViewHolder_RecyclerView_ListView viewHolder) {
        //根据订单状态更新Item状态
        if(status.equals("NA")){
            //待受理
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("查看");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("YD")){
            //待收货
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("确认收货");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("申请退货");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("ND")){
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("查看");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("YF")){
            //完成
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("再次购买");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("申请退货");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("YC")){
            //已取消
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("删除订单");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("YR")){
            //已退货
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("删除订单");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("NP")){
            //未付款
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("去付款");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#FB5E2C"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_projectcolor_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("取消订单");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else if(status.equals("RI")){
            //退货中
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("取消订单");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }else {
            //以上情况都不是
            viewHolder.getTextView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_bottom1).setText("联系客服");
            viewHolder.getTextView(R.id.tv_bottom1).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom1).setBackgroundResource(R.drawable.bg_999_5dp_);

            viewHolder.getTextView(R.id.tv_bottom2).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.tv_bottom2).setText("取消订单");
            viewHolder.getTextView(R.id.tv_bottom2).setTextColor(Color.parseColor("#999999"));
            viewHolder.getTextView(R.id.tv_bottom2).setBackgroundResource(R.drawable.bg_999_5dp_);
        }
    }

    /**
     * Only the "more" arrow is listed; the title bar's back icon also reaches onClick below.
     */
    @Override
    public int[] getOnClickListenerViewIds()
    {
        return new int[] { R.id.iv_selectCondition_more };
    }

    /*
    筛选条件列表
     */
    XRecyclerViewHelper allSelectConditionListviewHelper;
    /**
     * Helper for the header strip; the popup's onItemClick also notifies it so the highlight stays
     * in step.
     */
    XRecyclerViewHelper selectConditionListviewHelper1;
    /**
     * Created once in initSelectConditionListBar and reused for every open and close.
     */
    PopupWindow pop_selectconditionAll;//筛选条件弹窗
    private void initSelectConditionListBar() {
        //弹窗多种筛选条件列表
        View pop_view_selectCondition = api.getView(this,R.layout.e_pop_orderadmin_selectcondition_all);
        // The close icon and the header's iv_selectCondition_more are wired directly: the popup and the
        // header are added after getOnClickListenerViewIds is read.
        pop_view_selectCondition.findViewById(R.id.iv_close_pop).setOnClickListener(this);
        // Popup grid over all eight labels. A tap stores the label and code from the same index,
        // redraws both grids so the new selection is highlighted, closes the popup and calls
        // restartToGetFristPage.
        allSelectConditionListviewHelper = new XRecyclerViewHelper(pop_view_selectCondition, R.id.recyclerview_all_selectcondition, new XAdapter_RecyclerView(list_selectCondition_all, R.layout.d_listview_item_hy_gooditem_add_guige_type, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView viewHolder, View v, int i) {

                currentFilterType = list_selectCondition_all.get(i);
                currentFilterTypeCode = list_selectCondition_all_code.get(i);//由当前筛选条件id来决定
                allSelectConditionListviewHelper.adapter.notifyDataSetChanged();
                selectConditionListviewHelper1.adapter.notifyDataSetChanged();
                pop_selectconditionAll.dismiss();
                restartToGetFristPage();
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView viewHolder, final int position) {
                // The selected cell is found by comparing label text with currentFilterType, so
                // two equal labels would both be highlighted.
                viewHolder.setTextView(R.id.tv_name, list_selectCondition_all.get(position));

                //根据选中/未选中状态，处理背景
                if(currentFilterType.equals(list_selectCondition_all.get(position))){
                    viewHolder.getTextView(R.id.tv_name).setBackgroundResource(R.drawable.bg_projectcolor_5dp);
                    viewHolder.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#ffffff"));
                }else{
                    viewHolder.getTextView(R.id.tv_name).setBackgroundResource(R.drawable.bg_f2f2f2_5dp);
                    viewHolder.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#666666"));

                }
            }
        }));

        // Four columns lay the eight labels out in two rows.
        allSelectConditionListviewHelper.setGridToRecyclerView(4,RecyclerView.VERTICAL,false,false);
        // Full-screen popup on a fully transparent background; the two boolean flags are passed
        // through as given.
        pop_selectconditionAll = api.createPopupWindow(pop_view_selectCondition,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, new ColorDrawable(Color.parseColor("#00000000")),true,true);


        /*
        显示在头部布局里的筛选条件列表
         */
        //获取数据源条目个数
        int size_all_selectCondition = list_selectCondition_all.size();
        // The header list is a prefix of the full label list, so a header position is also a valid
        // index into the full label and code lists.
        List<String> list_selectCondition = new ArrayList<>();
        //要展示的条目数
        int s = size_all_selectCondition>6?6:size_all_selectCondition;
        // With eight labels, s is 6, so "退货中" and "已退货" appear only in the popup. The header grid
        // below uses six columns, which keeps these cells in one row.
        for(int i=0;i<s;i++){
            list_selectCondition.add(list_selectCondition_all.get(i));
        }

        View view_orderListTop = api.getView(this,R.layout.c_order_list_top);
        layout_topbar.addView(view_orderListTop);
        view_orderListTop.findViewById(R.id.iv_selectCondition_more).setOnClickListener(this);

        //实例化对象
        selectConditionListviewHelper1 = new XRecyclerViewHelper(view_orderListTop,R.id.recyclerview_select_condition,new XAdapter_RecyclerView(list_selectCondition,R.layout.d_listview_item_orderlist_selectcondition_1, null, new XAdapterListener_RecyclerView_ListView() {
            // Indexes the full lists with the header position, which works only because the header
            // list is that prefix.
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView viewHolder, View v, int position) {

                // When a popup-only filter such as "已退货" is selected, no header cell matches, so
                // none is highlighted.
                currentFilterType = list_selectCondition_all.get(position);
                currentFilterTypeCode = list_selectCondition_all_code.get(position);//由当前筛选条件id来决定
                allSelectConditionListviewHelper.adapter.notifyDataSetChanged();
                selectConditionListviewHelper1.adapter.notifyDataSetChanged();
                restartToGetFristPage();
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView viewHolder, final int position) {
                viewHolder.setTextView(R.id.tv_name,list_selectCondition.get(position));

                //根据选中/未选中状态，处理背景
                if(currentFilterType.equals(list_selectCondition.get(position))){
                    viewHolder.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#FB5E2C"));
                    viewHolder.getImageView(R.id.iv_line).setBackgroundColor(Color.parseColor("#FB5E2C"));
                }else{
                    viewHolder.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#666666"));
                    viewHolder.getImageView(R.id.iv_line).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        }));

        //设置布局管理器
        selectConditionListviewHelper1.setGridToRecyclerView(6,RecyclerView.VERTICAL,false,false);

    }

    @Override
    public void onClick(View view) {
        // The close icon, the "more" arrow and the title bar back icon are handled here. The back
        // icon does the same as onBackPressed.
        if (view.getId() == R.id.iv_close_pop) {//关闭弹窗

            pop_selectconditionAll.dismiss();
        } else if (view.getId() == R.id.iv_selectCondition_more) {//弹出弹窗

            // The popup opens anchored below x_iv_bottom_line.
            pop_selectconditionAll.showAsDropDown(getItemView(R.id.x_iv_bottom_line));
        } else if(view.getId()==R.id.x_titlebar_left_iv){
            //同步数据
            apii.sendBroadcastToNotifyGWCList();
            // Before leaving, the cart list, goods list and user info are asked to refresh, since
            // actions on this screen may have changed them.
            apii.sendBroadcastToNotifyHYGoodsListUpdate();
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);

            //返回
            api.startActivitySerializable(this, IndexActivity.class,true);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; leaving is done by starting IndexActivity after the same three
        // broadcasts that the title bar back icon sends.
        apii.sendBroadcastToNotifyGWCList();
        apii.sendBroadcastToNotifyHYGoodsListUpdate();
        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);

        api.startActivitySerializable(this, IndexActivity.class,true);
    }
    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so it stops receiving broadcasts
        // before the activity is torn down.
        unregisterReceiver();
        super.onDestroy();
    }
    public void registerBroadcastReceiver() {
        // Listens only for Broadcast_Action_Update_OrderList; paired with unregisterReceiver in
        // onDestroy.
        api.registerBroadcastReceiver(this.myBroadcastReceiver,MyApplication.Broadcast_Action_Update_OrderList);
    }
    public void unregisterReceiver() {
        api.unregisterReceiver(this.myBroadcastReceiver);
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            L.sdk("BroadcastReceiver action="+ action);

            // The action is checked again before reloading, so only
            // Broadcast_Action_Update_OrderList calls restartToGetFristPage.
            if(action.equals(MyApplication.Broadcast_Action_Update_OrderList)){
                restartToGetFristPage();
            }
        }
    };
}
