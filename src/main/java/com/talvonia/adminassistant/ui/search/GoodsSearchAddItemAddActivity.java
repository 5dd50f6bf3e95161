/*
 * Shows one search result's picture, name and price, a bottom bar with its cart quantity times
 * price, and hosts GoodsSearchAdd_Fragment for editing that quantity. The item comes in as a
 * serializable intent extra under key "0" and is handed unchanged to the fragment. Closing by the
 * close button, back or finish() always plays a fade transition.
 */
package com.talvonia.adminassistant.ui.search;

import android.content.Intent;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.search.Bean_SearchGoodsItem;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchAddItemAddActivity extends BaseActivity {

    boolean isShowSelectMingXi;
    Bean_SearchGoodsItem searchGoodsItem;
    @Override
    public int getContentView() {
        return R.layout.a_activity_hy_goodsitem_rightlistview_item_add;
    }

    @Override
    public void setView() {
        setXTitleBar_Hide();

        Intent intent = getIntent();
        // The caller must put the item under key "0"; without it searchGoodsItem is null and the
        // next line throws.
        searchGoodsItem = (Bean_SearchGoodsItem) intent.getSerializableExtra("0");

        String imgPath = searchGoodsItem.imageUrlFull;

        // The same placeholder mipmap is passed for both the loading and error images.
        XGlideUtils.loadImage(this, imgPath, getImageView(R.id.iv_goodItem), R.mipmap.zhengfangxing, R.mipmap
                .zhengfangxing);
        int count = searchGoodsItem.shopCartQty;
        double price = searchGoodsItem.dealPrice;
        String itemName = searchGoodsItem.itemName;
        // The bottom bar starts from the search item's own cart quantity and price, not from any
        // later server detail.
        uiBootmbar(count,price);
        setTextView(R.id.tv_itemName,itemName);
        // Plain concatenation of a double, so 12.5 shows as "¥12.5" while the bottom bar below
        // goes through formatDouble.
        setTextView(R.id.tv_price,"¥"+price);


        // Any nonzero specType shows the spec row and zero hides it.
        if(searchGoodsItem.specType != 0){
            getItemView(R.id.layout_guige).setVisibility(View.VISIBLE);
        }else {
            getItemView(R.id.layout_guige).setVisibility(View.GONE);
        }

        // The fragment gets the same item object and reads it back from its bundle under key "0",
        // so both screens start from one source.
        GoodsSearchAdd_Fragment fragment_guige = new GoodsSearchAdd_Fragment();
        api.setDataToFragment(fragment_guige,searchGoodsItem);
        api.replaceFragment(this, R.id.layout_fragment, fragment_guige);


        initPricesType();

    }
    /**
     * Bottom-bar total is quantity times unit price passed through XNumberUtils.formatDouble with
     * 2, e.g. 3 items at 12.5 gives 37.5 before formatting.
     */
    public void uiBootmbar(int gwcQty,double price){
        setTextView(R.id.tv_gwcQty,""+gwcQty);
        double gwcPrice = gwcQty*price;
        setTextView(R.id.tv_gwc_price,"¥"+XNumberUtils.formatDouble(2,gwcPrice));
    }

    List<String>  pricesTypeList = new ArrayList<>();
    private void  initPricesType(){
        pricesTypeList.clear();
        for (int i=0;i<3;i++){
            pricesTypeList.add("i");
        }
        XAdapter_RecyclerView adapter_prices = new XAdapter_RecyclerView(pricesTypeList,R.layout.d_listview_item_hy_gooditem_add_prices_type,null,new XAdapterListener_RecyclerView_ListView(){
            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
            }

            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {
            }
        });

    }
    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.iv_close,R.id.layout_guige};
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_close:
                finish();
            break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Android applies overridePendingTransition only when it follows finish() or
        // startActivity, so it is called after the super call.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
