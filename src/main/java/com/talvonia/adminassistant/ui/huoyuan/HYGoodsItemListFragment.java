/*
 * Shows the goods of one goods type in two panes: the left pane lists the type's subtype names,
 * and the right pane lists the items of the selected subtype, loaded page by page from the server.
 * A left click, a pull-to-refresh or the update broadcast each restart at page 1 through
 * restartToGetFristPage. A scroll that comes to rest on the last row asks update for the next
 * page. The PageIndex and PageCount fields are shared by update, updateOfPage and its response
 * callbacks, and currentIndexLeftClick decides both the left highlight and whose subtype code is
 * requested.
 */
package com.talvonia.adminassistant.ui.huoyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseFragment;
import com.talvonia.adminassistant.ui.web.FLGoodsDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsType;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsType2;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_list;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HYGoodsItemListFragment extends BaseFragment {

    /**
     * Subtype names for the left pane, one per entry of huoYuanGoodsType.TypeList and in the same
     * order, so a left position is also an index into TypeList.
     */
    List<String> list_left = new ArrayList<>();
    //    列表2:
    List<HuoYuanGoodsItem> list_right = new ArrayList<>();

    XRecyclerViewHelper recyclerViewHelper;
    private XAdapter_ListView adapter_listView_left;
    private XAdapter_RecyclerView adapter_listView_right;
    SwipeRefreshLayout srfl;

    HuoYuanGoodsType huoYuanGoodsType;

    /**
     * Position of the selected left row. It starts at 0, so the first subtype loads without a
     * click, and both the request and its response check read it.
     */
    public int currentIndexLeftClick;

    /**
     * Message 0 follows a left click: it repaints the left rows so the new highlight shows, then
     * reloads page 1. Message 1 follows a loaded page and repaints the right list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    L.sdk("click left list i=" + currentIndexLeftClick);
                    adapter_listView_left.notifyDataSetChanged();
                    restartToGetFristPage();
                    break;
                case 1:
                    L.sdk("mHandler...1");
                    recyclerViewHelper.adapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.b_fragment_hy_goods_item_list;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }


    @Override
    public void initView(View contentView) {
        registerBroadcastReceiver();
        setXTitleBar_Hide();

        // The goods type arrives in the fragment bundle under key "0"; without it neither pane is
        // filled.
        huoYuanGoodsType = (HuoYuanGoodsType) getBundleOfFragment().getSerializable("0");

        srfl = contentView.findViewById(R.id.srfl);
        // Pull-to-refresh drops the loaded pages and requests page 1 again.
        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                restartToGetFristPage();
            }
        });
        initListView(contentView);
    }


    /**
     * 适配listViewLeft
     */
    private void initListView(View contentView) {

        ListView listview_left = getItemView(R.id.listview_left);
        listview_left.setDividerHeight(0);
        adapter_listView_left = new XAdapter_ListView(R.layout.d_listview_item_hy_goods_itemlist_left, list_left, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int i) {
                // Clicking the row that is already selected is ignored, so it causes no reload.
                if (currentIndexLeftClick != i) {
                    currentIndexLeftClick = i;
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int i) {

                // Only the row at currentIndexLeftClick gets the highlight colors, and every other
                // row is set back explicitly because list views reuse row views.
                if (currentIndexLeftClick == i) {
                    holder.getTextView(R.id.tv_left_listview_item_name).setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.getTextView(R.id.tv_left_listview_item_name).setTextColor(getResources().getColor(R.color.ProjectColor));
                } else {
                    holder.getTextView(R.id.tv_left_listview_item_name).setBackgroundColor(Color.parseColor("#f8f8f8"));
                    holder.getTextView(R.id.tv_left_listview_item_name).setTextColor(Color.parseColor("#666666"));
                }
                holder.setTextView(R.id.tv_left_listview_item_name, list_left.get(i));
            }
        });
        listview_left.setAdapter(adapter_listView_left);

        // Without a type, the right pane is never set up and no load starts.
        if (huoYuanGoodsType == null) return;
        list_left.clear();
        List<HuoYuanGoodsType2> typeList = huoYuanGoodsType.TypeList;
        if (typeList != null) {
            for (HuoYuanGoodsType2 item : typeList) {
                list_left.add(item.TypeName);
            }
        }
        adapter_listView_left.notifyDataSetChanged();

        adapter_listView_right = new XAdapter_RecyclerView(list_right, R.layout.d_listview_item_hy_gooditem_list_right, new int[]{R.id.iv_add_item}, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int i) {
                // Items with a dealPrice of 0 ignore every click, both on the add icon and on the
                // rest of the row.
                if (list_right.get(i).dealPrice==0){ //处理0 价格商品
                    return;
                }
                // The add icon, registered above as a clickable child id, opens the add screen
                // with a fade only for items whose specType is 0, passing the type and the item.
                // Other spec types only get a toast. A click elsewhere on the row opens the detail
                // web page for the itemId.
                if (v.getId() == R.id.iv_add_item) {
                    int specType = list_right.get(i).specType;
                    L.sdk("specType=" + specType);
                    if (specType != 0) {
                        toast("有规格商品...");
                    } else {
                        api.startActivitySerializableWithAnim(getActivity(), HYGoodsItemRightListViewItemAddActivity.class, false, android.R.anim.fade_in, android.R.anim.fade_out, huoYuanGoodsType, list_right.get(i));
                    }
                } else {
                    api.startActivitySerializable(getActivity(), FLGoodsDetalWebViewActivity.class, false, list_right.get(i).itemId);
                }

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int i) {
                HuoYuanGoodsItem item = list_right.get(i);
                String itemImgPath = item.imageUrlFull;
                String goodName = item.itemName;
                String hasSpec = item.hasSpec;
                double minPrice = item.minPrice;
                double maxPrice = item.maxPrice;
                double dealPrice = item.dealPrice;
                XGlideUtils.loadImage(getContext(), itemImgPath, holder.getImageView(R.id.iv_gooditem), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                holder.setTextView(R.id.tv_gooditem_name, goodName);

                // A price of 0 shows placeholder text and greys the add icon, matching the click
                // guard above.
                if (dealPrice==0){
                    holder.setTextView(R.id.tv_goodprice_minmax, "价格待定");
                    holder.getImageView(R.id.iv_add_item).setColorFilter(Color.parseColor("#e4e4e4"));
                }   else {
                    holder.setTextView(R.id.tv_goodprice_minmax, "¥" + dealPrice);
                    holder.getImageView(R.id.iv_add_item).setColorFilter(Color.parseColor("#EA683E"));
                }
                // The cart-count badge is hidden when the item has no quantity in the cart.
                int gwcQty =list_right.get(i).shopCartQty;
                if (gwcQty != 0) {
                    holder.getItemView(R.id.layout_gwc_count).setVisibility(View.VISIBLE);
                    holder.setTextView(R.id.tv_gwc_qty, gwcQty + "");
                } else {
                    holder.getItemView(R.id.layout_gwc_count).setVisibility(View.GONE);
                }

            }

        });
        recyclerViewHelper = new XRecyclerViewHelper(contentView, R.id.listview_right, adapter_listView_right);
        recyclerViewHelper
                .setLinearToRecyclerView(RecyclerView.VERTICAL, 1, "#f4f4f4");
        recyclerViewHelper.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Recorded on every scroll so that onScrollStateChanged can tell, once scrolling
                // stops, whether the last row is in view.
                lastVisibleItem = recyclerViewHelper.linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerViewHelper.adapter == null) return;
                // Loads the next page when scrolling stops with the last row visible. For example,
                // with 20 rows a lastVisibleItem of 19 gives 19 + 1 == 20. Stopping anywhere else
                // re-arms the no-more-data toast.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerViewHelper.adapter.getItemCount()) {
                    //自动在下拉到底是继续加载
                    update();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 != recyclerViewHelper.adapter.getItemCount()) {
                    //不是滚动到最下方
                    isBottomListIsShow = true;
                }
            }
        });


        // The first page is requested only when the type has at least one subtype.
        if (huoYuanGoodsType.TypeList == null || huoYuanGoodsType.TypeList.size() == 0) {
            L.sdk("huoYuanGoodsType.TypeList==null||huoYuanGoodsType.TypeList.size()==0  by " + huoYuanGoodsType.ParentName);
            return;
        } else {
            restartToGetFristPage();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    public int lastVisibleItem;
    /**
     * Gates the no-more-data toast. It is cleared when the toast shows, so the toast appears once
     * until a new page request or a stop away from the bottom sets it again.
     */
    public boolean isBottomListIsShow = true;//默认有下拉更多的提示

    /**
     * PageIndex is the last page requested or reported, with 0 meaning nothing loaded yet.
     * PageCount is the total reported by the server.
     */
    public int PageIndex = 0, PageCount = 1;

    public void update() {
        // Forcing PageCount to 1 lets the check below pass for page 1 even when the previous
        // subtype reported zero pages.
        if (PageIndex == 0) {
            //必定获取的是第一页数据
            PageCount = 1;
        }
        // For example, once the server has reported PageCount 3 and page 3 has arrived, PageIndex
        // is 3, so 3 < 3 fails and only the toast can show.
        if (PageIndex < PageCount) {
            // Advanced before the request; the response then overwrites it with the server's
            // PageIndex, and a failure steps it back.
            PageIndex += 1;
            isBottomListIsShow = true;
            updateOfPage(PageIndex);
        } else {
            if (isBottomListIsShow) {
                isBottomListIsShow = false;
                toast("没有更多数据.");
            }
        }
    }

    /**
     * Resetting PageIndex to 0 makes update request page 1, and that response clears the right
     * list before adding to it.
     */
    public void restartToGetFristPage() {
        PageIndex = 0;
        update();
    }


    public void updateOfPage(int PageIndex) {
        // Pull-to-refresh and the broadcast come here too: without a type there is nothing to load.
        if (huoYuanGoodsType == null || huoYuanGoodsType.TypeList == null || huoYuanGoodsType.TypeList.size() == 0) {
            srfl.setRefreshing(false);
            return;
        }
        // The subtype index is captured when the request is sent, so the callbacks can tell
        // whether the selection changed while it was in flight.
        final int typeIndex = currentIndexLeftClick;
        apii.getHYGoodsItemList(getActivity(), PageIndex, huoYuanGoodsType.TypeList.get(typeIndex).TypeCode, null, new XResponseListener<Response_huoyuan_goods_item_list>() {
            @Override
            public void succeed(Response_huoyuan_goods_item_list response) {
                srfl.setRefreshing(false);
                // A page of a type that is no longer selected is dropped.
                if (response == null || typeIndex != currentIndexLeftClick) {
                    return;
                }
                // The field takes the page number the server reports, not the one requested.
                HYGoodsItemListFragment.this.PageIndex = response.PageIndex;
                HYGoodsItemListFragment.this.PageCount = response.PageCount;
                // PageIndex here is the method parameter, so the list is cleared only when page 1
                // was requested, which replaces the previous subtype's items; later pages append.
                if (PageIndex==1) list_right.clear();
                List<HuoYuanGoodsItem> dataLine = response.DataLine;
                for (HuoYuanGoodsItem item : dataLine) {
                    list_right.add(item);
                }
                L.sdk(".....mHandler.sendEmptyMessage(1);list_right.size=" + list_right.size());

                // The repaint goes through mHandler, whose handleMessage runs on the thread whose
                // looper that handler was created with, not inside this callback.
                mHandler.sendEmptyMessage(1);

            }

            @Override
            public void failed(int errorCode, String message) {
                srfl.setRefreshing(false);
                // The failed page is requested again on the next scroll to the bottom.
                if (typeIndex == currentIndexLeftClick) HYGoodsItemListFragment.this.PageIndex = PageIndex - 1;
                toast(message);

            }
        });
    }


    /**
     * 定义一个广播的接收者对象
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            //接收到的广播,在页面刷新
            String action = data.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            // The action string must equal the one used at registration in
            // registerBroadcastReceiver.
            if (action.equals("broadcast_action_to_update_HYGoodsList")) {
                //刷新界面,全部刷新界面数据
               restartToGetFristPage();
            }
        }
    };

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered before the superclass teardown, so a later broadcast no
        // longer reloads this fragment.
        unregisterReceiver();
        super.onDestroy();
    }


    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        // Registers for the same action string that onReceive checks; onDestroy undoes it through
        // unregisterReceiver.
        api.registerBroadcastReceiver(myBroadcastReceiver, "broadcast_action_to_update_HYGoodsList");
    }

    /**
     * 注销广播
     */
    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }

}
