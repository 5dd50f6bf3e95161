/*
 * Shows the goods lines of one order, passed in through the intent, with a bottom bar of three
 * totals and no click handling. setView reads the serialized order from extra "0" and the totals
 * from extras "1", "2" and "3", then fills the bar. update copies the order's items into the list
 * that getRecyclerViewAdapter hands to the adapter, so the adapter and update must work on the
 * same list instance. Each row switches between a gift layout and a goods layout by productType.
 */
package com.talvonia.adminassistant.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.order.OrderList_Item;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Order_Detail;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailGoodsListActivity extends BaseRecyclerViewActivity {

    TextView tv_zhong;
    TextView tv_jian;
    TextView tv_heji;


    Order_Detail order;
    /**
     * The adapter holds this exact list object, so update refills it in place instead of assigning
     * a new list.
     */
    List<OrderList_Item> list= new ArrayList<OrderList_Item>();
    @Override
    public void setView() {
        setXTitleBar_CenterText("货品清单");

        // getSerializableExtra returns null when extra "0" is absent; update then leaves the list
        // empty.
        order= (Order_Detail)getIntent().getSerializableExtra("0");

        // Pull-to-refresh is turned off because the rows come only from the intent and there is no
        // request to repeat.
        setSwipeRefreshLayoutEnable(false);
        View bottomView= api.getView(this,R.layout.c_goods_list_bottombar);
        tv_zhong= bottomView.findViewById(R.id.tv_zhong);
        tv_jian= bottomView.findViewById(R.id.tv_jian);
        tv_heji= bottomView.findViewById(R.id.tv_heji);
        layout_bottombar.addView(bottomView);

        // Missing extras fall back to 0, so the bar shows 0, 0 and the total formatted to two
        // places by formatDouble.
        int zhong=getIntent().getIntExtra("1",0);
        int jian=getIntent().getIntExtra("2",0);
        double heji=getIntent().getDoubleExtra("3",0);

        tv_zhong.setText(""+zhong);
        tv_jian.setText(""+jian);
        tv_heji.setText("¥"+XNumberUtils.formatDouble(2,heji));
    }

    @Override
    public void update() {

        // The list is rebuilt only when both the order and its orderItems are non-null; otherwise
        // the existing rows stay as they are.
        if(order!=null ){
            List<OrderList_Item> orderItems= order.orderItems;
            if(orderItems!=null ){
                // Clearing first means a repeated call to update does not duplicate rows.
                list.clear();
                for(OrderList_Item item:orderItems){
                    list.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        // The height is 0, so no divider is drawn between rows; separators come from the line_shi
        // and line_xu views inside each row.
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        return new XAdapter_RecyclerView(list
                , R.layout.d_listview_order_manager_detail_goods_list
                , null
                , new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder,int position) {

                String headImageFull=list.get(position).imageUrlFull ;
                String itemName=list.get(position).itemName ;
                String productType=list.get(position).productType ;
                int quantity=list.get(position).quantity;
                double dealPrice=list.get(position).realPrice;
                double totalMoney=list.get(position).realPriceLineTotal;
                L.sdk("productType="+productType);
                // The match ignores case, so "gift" and "GIFT" both count; a null productType is
                // treated as goods.
                if(productType!=null&&productType.equalsIgnoreCase("Gift")){/*是赠品*/

                    holder.getItemView(R.id.layout_zhengpin).setVisibility(View.VISIBLE);
                    holder.getItemView(R.id.layout_shangping).setVisibility(View.GONE);
                    // Gift rows show the line_xu separator and hide line_shi, the reverse of goods
                    // rows.
                    holder.getItemView(R.id.line_xu).setVisibility(View.VISIBLE);
                    holder.getItemView(R.id.line_shi).setVisibility(View.GONE);
                    // The gift price is forced to 0 whatever realPrice holds, and plain
                    // concatenation prints it as "¥0.0".
                    dealPrice=0.00 ;

                    XGlideUtils.loadImage(OrderDetailGoodsListActivity.this,headImageFull
                            ,holder.getImageView(R.id.iv_gift),R.mipmap.zhengfangxing,R.mipmap.zhengfangxing);
                    holder.setTextView(R.id.tv_gift_name,itemName);
                    holder.setTextView(R.id.tv_gift_price,"¥"+dealPrice);
                    holder.setTextView(R.id.tv_gift_count,"×"+quantity);
                }else{/*是货品*/
                    holder.getItemView(R.id.layout_zhengpin).setVisibility(View.GONE);
                    holder.getItemView(R.id.layout_shangping).setVisibility(View.VISIBLE);
                    // Only adapter position 0 hides the solid line, so a goods row that follows a
                    // gift still shows it.
                    if(position==0){/*第一个货品上面没有线条*/
                        holder.getItemView(R.id.line_shi).setVisibility(View.GONE);
                    }else{
                        holder.getItemView(R.id.line_shi).setVisibility(View.VISIBLE);
                    }
                    holder.getItemView(R.id.line_xu).setVisibility(View.GONE);

                    XGlideUtils.loadImage(OrderDetailGoodsListActivity.this,headImageFull
                            ,holder.getImageView(R.id.iv_gwclist_item),R.mipmap.zhengfangxing,R.mipmap.zhengfangxing);

                    holder.setTextView(R.id.tv_gwc_item_name,itemName);
                    // The unit price is joined as a raw double, so 8.5 prints as "¥8.5", while the
                    // line total below goes through formatDouble(2, ...).
                    holder.setTextView(R.id.tv_item_price,"¥"+dealPrice);
                    holder.setTextView(R.id.tv_gwc_item_qty,"×"+quantity);
                    holder.setTextView(R.id.tv_gwc_total_item_price,"¥"+XNumberUtils.formatDouble(2,totalMoney));

                }


            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // An empty array means no views in this screen are registered for clicks.
        return new int[0];
    }
}
