/*
 * Shows a paged keyword search for goods. When a search returns nothing on its first page, it
 * shows a paged list of recommended goods instead. updateOfPage picks one of two server calls by
 * isSearchKey and fills the shared list that the adapter renders. An empty first search page sends
 * a message to mHandler, which sets isSearchKey to false and restarts so the recommendation branch
 * runs. A new keyword comes from the IME search action or the search icon, and both set
 * isSearchKey back to true first. A broadcast registered in initializeView also restarts loading,
 * and leaving the screen sends two update broadcasts.
 */
package com.talvonia.adminassistant.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListActivity;
import com.talvonia.adminassistant.ui.web.SearchGoodsDetalWebViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.search.Bean_SearchGoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_recommend_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_goods;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchListActivity extends BasePageListActivity {
    EditText et_search;
    /**
     * Starts as the intent extra stored under key "0" and is used as the keyword for the first
     * load. Each submitted search replaces it.
     */
    String searchKey;


    /**
     * Backing data for the adapter from getRecyclerViewAdapter. Both branches of updateOfPage
     * write into this same list, so a recommendation page 1 replaces any search results shown.
     */
    public List<Bean_SearchGoodsItem> list = new ArrayList<>();

    @Override
    public void initializeView() {
        // Registered before anything else in setup so update broadcasts reach this screen;
        // onDestroy removes it.
        registerBroadcastReceiver();

        searchKey = getIntent().getStringExtra("0");

        setXTitleBar_Hide();

        //----------top bar
        View search_topview = api.getView(this, R.layout.c_searchactivity_top);
        search_topview.findViewById(R.id.iv_back1).setOnClickListener(this);
        search_topview.findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = search_topview.findViewById(R.id.et_search);
        layout_xHeaderbar.addView(search_topview);
        View nosearch_view = api.getView(this, R.layout.c_searchactivity_no_goods_for_search);
        // The no-results banner lives in layout_topbar. updateOfPage hides it in keyword mode and
        // shows it once recommendations arrive.
        layout_topbar.addView(nosearch_view);

        // The incoming keyword is shown only as a hint, so the field starts empty and the user
        // must type before submitting again.
        et_search.setHint(searchKey);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Does the same submit steps as the iv_search branch of onClick, and also toggles the soft
        // keyboard. Returning false on empty text leaves the action unconsumed.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str_key = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(str_key)) {
                    toast("请输入搜索内容.");
                    return false;
                }
                api.showOrHideSoftInput(activity);
                et_search.setHint("");
                // Returns to keyword mode, since an earlier empty search may have left the screen
                // on recommendations.
                isSearchKey = true;
                searchKey = str_key;
                restartToGetFristPage();
                return true;
            }
        });
    }

    /**
     * True means keyword search, false means recommendations. Only mHandler sets it to false,
     * after an empty first search page. Each new search sets it back to true.
     */
    boolean isSearchKey = true;

    @Override
    public void updateOfPage(int PageIndex) {
        // isSearchKey selects the data source. The banner is hidden while keyword results are the
        // source.
        if (isSearchKey) {
            layout_topbar.setVisibility(View.GONE);
            apii.searchGoods(this, PageIndex, searchKey, new XResponseListener<Response_search_goods>() {
                @Override
                public void succeed(Response_search_goods response_search_goods) {
                    List<Bean_SearchGoodsItem> DataLine = response_search_goods.DataLine;
                    // On an empty first page the refresh indicator is not stopped here. The
                    // handler switches to recommendations and reloads, and that response stops
                    // it. An empty later page only ends the paging.
                    if (DataLine.size() == 0 && PageIndex == 1) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        setSwipeRefreshLayoutIsRefreshing(false);
                        PageCount = response_search_goods.PageCount;
                        // Page 1 replaces the whole list; a later page is added below it.
                        if (PageIndex == 1) list.clear();
                        for (Bean_SearchGoodsItem item : DataLine) {
                            list.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failed(int errorCode, String errorMsg) {
                    setSwipeRefreshLayoutIsRefreshing(false);
                    // The failed page is requested again on the next scroll to the bottom.
                    GoodsSearchListActivity.this.PageIndex = PageIndex - 1;
                    toast(errorMsg);
                }
            });
        } else {
            // Recommendations do not use searchKey. Their page 1 clears whatever search results
            // were shown, and every successful page makes the banner visible.
            apii.recommendGoods(this, PageIndex, new XResponseListener<Response_recommend_goods>() {
                @Override
                public void succeed(Response_recommend_goods response) {
                    setSwipeRefreshLayoutIsRefreshing(false);
                    List<Bean_SearchGoodsItem> DataLine = response.DataLine;
                    layout_topbar.setVisibility(View.VISIBLE);
                    PageCount = response.PageCount;
                    if (PageIndex == 1) list.clear();
                    for (Bean_SearchGoodsItem item : DataLine) {
                        list.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int errorCode, String errorMsg) {
                    setSwipeRefreshLayoutIsRefreshing(false);
                    // Same rollback as the search branch: a failed page 3 leaves PageIndex at 2.
                    GoodsSearchListActivity.this.PageIndex = PageIndex - 1;
                    toast(errorMsg);
                }
            });
        }
    }

    // No search results: fall back to the recommended goods list
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled. It runs later on the handler's thread, after the search
            // callback that posted it has returned, and then reloads in recommendation mode.
            if (msg.what == 0) {
                isSearchKey = false;
                restartToGetFristPage();
            }
        }
    };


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
        // Each row reads its item from list by position. onItemClick tells the add icon apart from
        // the rest of the row by view id.
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_search_goods_list, new int[]{
                R.id.iv_add_item,//加入购物车
        }, new XAdapterListener_RecyclerView_ListView() {

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder, int position) {
                Bean_SearchGoodsItem item = list.get(position);
                String imageUrl = item.imageUrlFull;
                String goodName = item.itemName;
                int prouductType = item.specType;
                double minPrice = item.minPrice;
                double maxPrice = item.maxPrice;
                double dealPrice = item.dealPrice;

                XGlideUtils.loadImage(GoodsSearchListActivity.this, imageUrl, xViewHolder.getImageView(R.id.iv_gooditem), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                xViewHolder.setTextView(R.id.tv_gooditem_name, goodName);

                // A deal price of exactly 0 counts as unpriced: the row shows placeholder text and
                // a grey-tinted add icon. onItemClick ignores taps on such rows.
                if (dealPrice == 0) {
                    xViewHolder.setTextView(R.id.tv_goodprice_minmax, "价格待定");
                    xViewHolder.getImageView(R.id.iv_add_item).setColorFilter(Color.parseColor("#e4e4e4"));
                } else {
                    // The double is concatenated as is, so 12.5 shows as "¥12.5" and 12 shows as
                    // "¥12.0".
                    xViewHolder.setTextView(R.id.tv_goodprice_minmax, "¥" + dealPrice);
                    xViewHolder.getImageView(R.id.iv_add_item).setColorFilter(Color.parseColor("#EA683E"));
                }

                int gwcQty = list.get(position).shopCartQty;
                // The cart badge shows only for a nonzero quantity. Setting GONE in the other case
                // keeps a recycled row from still showing an earlier item's badge.
                if (gwcQty != 0) {
                    xViewHolder.getItemView(R.id.layout_gwc_count).setVisibility(View.VISIBLE);
                    xViewHolder.setTextView(R.id.tv_gwc_qty, "" + gwcQty);
                } else {
                    xViewHolder.getItemView(R.id.layout_gwc_count).setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_listView, View view, int position) {
                //价格为0的商品不响应点击
                if (list.get(position).dealPrice == 0) {
                    return;
                }
                // The add icon opens the add screen with the whole item, but only when specType is
                // 0; any other spec type only shows a toast. A tap elsewhere on the row opens the
                // web detail screen and passes just the itemId.
                if (view.getId() == R.id.iv_add_item) {
                    int specType = list.get(position).specType;
                    L.sdk("specType=" + specType);
                    if (specType != 0) {
                        toast("有规格商品...");
                        return;
                    }
                    api.startActivitySerializableWithAnim(GoodsSearchListActivity.this, GoodsSearchAddItemAddActivity.class, false, android.R.anim.fade_in, android.R.anim.fade_out, list.get(position));
                } else {
                    api.startActivitySerializable(GoodsSearchListActivity.this, SearchGoodsDetalWebViewActivity.class, false, list.get(position).itemId);
                }

            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon matches onBackPressed: both send the goods-list and cart broadcasts
            // before the screen closes.
            case R.id.iv_back1:
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();
                finish();
                break;
            // Same steps as the IME search action, except the soft keyboard is not toggled.
            case R.id.iv_search:
                String str_key = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(str_key)) {
                    toast("请输入搜索内容.");
                    return;
                }
                et_search.setHint("");
                isSearchKey = true;
                searchKey = str_key;
                restartToGetFristPage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration at the start of initializeView.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        apii.sendBroadcastToNotifyHYGoodsListUpdate();
        apii.sendBroadcastToNotifyGWCList();
        super.onBackPressed();
    }

    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_Update_Search_List);
    }

    /**
     * A broadcast with the search-list update action restarts loading in the current mode, with
     * the current searchKey.
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);

            switch (action) {
                case MyApplication.Broadcast_Action_Update_Search_List:
                    restartToGetFristPage();
                    break;

            }
        }
    };

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }


}
