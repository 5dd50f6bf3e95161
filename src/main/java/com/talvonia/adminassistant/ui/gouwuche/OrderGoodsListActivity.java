/*
 * Lists the cart lines selected for an order and totals them in a bottom bar. update fetches the
 * cart with getGWCList and posts the response to mHandler. mHandler keeps only lines whose
 * isSelect is "Y", refills the shared list and computes three totals: kinds, pieces and amount.
 * Each row shows price, quantity and line total. For a buyGive line whose planStatus is "Y" and
 * that has gift items, the row also opens a nested list of those gifts. Pull-to-refresh is turned
 * off, so data comes only through update.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_GWC_ListItem_shopCart;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_responseGWC_items;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.subview.XFixHeightListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListActivity extends BaseRecyclerViewActivity {
    /**
     * These are the kind, piece and total views of the bottom bar; setView assigns them and only
     * mHandler writes them.
     */
    TextView tv_zhong, tv_jian, tv_heji;
    /**
     * The adapter reads this list directly; handleMessage clears and refills it in place.
     */
    List<Bean_GWC_ListItem_shopCart> list = new ArrayList<>();

    @Override
    public void setView() {
        setXTitleBar_CenterText("货品清单");
        setSwipeRefreshLayoutEnable(false);
        View bottomView = api.getView(this, R.layout.c_goods_list_bottombar);
        tv_zhong = bottomView.findViewById(R.id.tv_zhong);
        tv_jian = bottomView.findViewById(R.id.tv_jian);
        tv_heji = bottomView.findViewById(R.id.tv_heji);
        layout_bottombar.addView(bottomView);
    }

    @Override
    public void update() {
        apii.getGWCList(this, "A", null, new XResponseListener<Response_GWC_List>() {
            @Override
            public void succeed(Response_GWC_List response) {
                hideLoad();
                setSwipeRefreshLayoutIsRefreshing(false);
                // Sending the response to mHandler with what 0 moves the list and total building
                // into handleMessage; a null response is passed along and ignored there.
                mHandler.obtainMessage(0, response).sendToTarget();
            }

            @Override
            public void failed(int code, String message) {
                hideLoad();
                toast(message);
            }
        });
    }


    @Override
    public int getRecyclerViewDividerHeight() {
        return 1;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_gwc_order_goods_list, null, new XAdapterListener_RecyclerView_ListView() {

            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View view, int position) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder, int position) {
                String headImageFull = list.get(position).headImageFull;
                String itemName = list.get(position).itemName;
                int quantity = list.get(position).quantity;
                double dealPrice = list.get(position).dealPrice;
                double salePrice = list.get(position).salePrice;
                double totalMoney = list.get(position).totalMoney;
                double promotionPrice = list.get(position).promotionPrice;

                XGlideUtils.loadImage(OrderGoodsListActivity.this, headImageFull, xViewHolder.getImageView(R.id.iv_gwclist_item), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                xViewHolder.setTextView(R.id.tv_gwc_item_name, itemName);
                xViewHolder.setTextView(R.id.tv_item_price, "¥" + dealPrice);
                xViewHolder.setTextView(R.id.tv_gwc_item_qty, "×" + quantity);
                xViewHolder.setTextView(R.id.tv_gwc_total_item_price, "¥" + XNumberUtils.formatDouble(2, totalMoney));
                // The gift area is hidden first on every bind because a recycled holder may still
                // show it from another line; it is reopened only when the checks below pass.
                xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);

                String sptype = list.get(position).sptype;//商品记录的类型
                String planStatus = list.get(position).planStatus;
                final List<Bean_responseGWC_items> items = list.get(position).items;
                // sptype is guarded against empty before comparing; a row counts as a fulfilled
                // buy-and-give only for "buyGive" with planStatus "Y".
                if (!TextUtils.isEmpty(sptype) && sptype.equals("buyGive")/*买赠*/ && planStatus.equals("Y")/*满足条件*/) {
                    if (items != null && items.size() != 0) {//不为空&长度不为0
                        xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.VISIBLE);
                        XFixHeightListView zpListview = xViewHolder.getItemView(R.id.zpListView);
                        // A new adapter is built over this line's items on each bind; inside its
                        // callbacks, position is the gift index and hides the outer row position.
                        X1Adapter_ListView zpAdapter = new X1Adapter_ListView(R.layout.d_listview_item_order_gift_list, items, null, new X1BaseListener() {
                            @Override
                            public void onItemClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {

                            }

                            @Override
                            public void onItemLongClick(X1BaseViewHolder x1BaseViewHolder, View view, int position) {
                                L.sdk("...long click =" + position);
                            }

                            @Override
                            public void viewHolder(X1BaseViewHolder x1BaseViewHolder, int position) {
                                String itemName = items.get(position).itemName;
                                String productTypeName = items.get(position).productTypeName;
                                String imageUrl = items.get(position).headImageFull;
                                double dealPrice = items.get(position).dealPrice;
                                int quantity = items.get(position).quantity;
                                x1BaseViewHolder.setTextView(R.id.tv_youhuiName, productTypeName);
                                x1BaseViewHolder.setTextView(R.id.tv_gift_name, itemName);
                                x1BaseViewHolder.setTextView(R.id.tv_gift_price, "¥" + XNumberUtils.formatDouble(2, dealPrice));
                                x1BaseViewHolder.setTextView(R.id.tv_gift_count, "×" + quantity);
                                XGlideUtils.loadImage(OrderGoodsListActivity.this, imageUrl, x1BaseViewHolder.getImageView(R.id.iv_gift), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                            }
                        });
                        zpListview.setAdapter(zpAdapter);
                    }
                }
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    /**
     * Created with the activity, so it runs on the looper of that thread; messages with what 0
     * carry a Response_GWC_List in obj.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Response_GWC_List response = (Response_GWC_List) msg.obj;
                    if (response != null) {
                        // A null DataLine leaves the list and the bottom bar totals unchanged.
                        List<Bean_GWC_ListItem_shopCart> DataLine = response.DataLine;
                        if (DataLine != null) {
                            list.clear();
                            // Example: one selected buyGive line that meets its plan, with quantity
                            // 2 at dealPrice 10 and two gifts of quantity 1 each, gives zhong 3, jian
                            // 4 and heji 20.
                            int zhong = 0;//种类
                            int jian = 0;//件数
                            double heji = 0;//合计
                            for (Bean_GWC_ListItem_shopCart item : DataLine) {
                                // Lines not selected are neither shown nor counted; the match
                                // ignores case.
                                if (item.isSelect.equalsIgnoreCase("Y")) {
                                    list.add(item);
                                    jian += item.quantity;
                                    // The total adds dealPrice times quantity for each selected
                                    // line; gift items add pieces and kinds but no money.
                                    heji += item.dealPrice * item.quantity;
                                    zhong += 1;
                                    // Gift items count only where the row shows them: a
                                    // "buyGive" line with planStatus "Y".
                                    boolean isZengPin = "buyGive".equals(item.sptype) && "Y".equals(item.planStatus);//满足条件的买赠
                                    // Each gift item in a fulfilled buyGive line counts as one
                                    // more kind, however many pieces it has.
                                    zhong += (item.items == null || !isZengPin ? 0 : item.items.size());//买赠 增加货品种类
                                    List<Bean_responseGWC_items> items = item.items;
                                    if (items != null && isZengPin) {//买赠 增加件数
                                        for (Bean_responseGWC_items item2 : items) {
                                            jian += item2.quantity;
                                        }
                                    }
                                }
                            }
                            // The rows are refreshed first, then the three bottom bar values are
                            // written from the loop's totals.
                            adapter.notifyDataSetChanged();
                            tv_zhong.setText(zhong + "");
                            tv_jian.setText(jian + "");
                            // The total is shown with two decimals after the currency sign.
                            tv_heji.setText("¥" + XNumberUtils.formatDouble(2, heji));
                        }
                    }
                    break;
            }
        }
    };

}
