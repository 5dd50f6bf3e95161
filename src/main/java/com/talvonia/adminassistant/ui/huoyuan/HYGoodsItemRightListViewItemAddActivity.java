/*
 * Shows the add-to-cart screen for one goods item: its image, name, price, cart quantity and cart
 * total, above a panel holding a spec fragment. setView reads the goods type and item from the
 * launching intent and hands both to that spec fragment. Each tap on the spec row swaps the panel
 * between the spec fragment and a selected-details fragment, tracked by isShowSelectMingXi.
 * Leaving by the close button or by back uses a fade.
 */
package com.talvonia.adminassistant.ui.huoyuan;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsType;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class HYGoodsItemRightListViewItemAddActivity extends BaseActivity {

    HuoYuanGoodsType huoYuanGoodsType;
    HuoYuanGoodsItem huoYuanGoodsItem;

    List<String> pricesTypeList = new ArrayList<>();
    /**
     * False while the spec fragment is shown, which is the state setView leaves behind; each tap
     * on layout_guige flips it.
     */
    boolean isShowSelectMingXi;

    @Override
    public int getContentView() {
        return R.layout.a_activity_hy_goodsitem_rightlistview_item_add;
    }

    @Override
    public void setView() {
        setXTitleBar_Hide();

        // Extras "0" and "1" hold the type and the item, and the list fragment passes them in that
        // order.
        huoYuanGoodsType = (HuoYuanGoodsType) getIntent().getSerializableExtra("0");
        huoYuanGoodsItem = (HuoYuanGoodsItem) getIntent().getSerializableExtra("1");

        String goodItemImgPath = huoYuanGoodsItem.imageUrlFull;
        XGlideUtils.loadImage(this,goodItemImgPath,getImageView(R.id.iv_goodItem) , R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);


        int gwcQty = huoYuanGoodsItem.shopCartQty;
        double dealPrice = huoYuanGoodsItem.dealPrice;
        // The bottom bar shows the cart quantity and the total for that quantity.
        uiBootmbar(gwcQty, dealPrice);

        String itemName = huoYuanGoodsItem.itemName;
        setTextView(R.id.tv_price, "¥" + dealPrice);
        setTextView(R.id.tv_itemName, itemName);

        // The list fragment opens this screen only for items with specType 0, so on that path the
        // spec row stays hidden.
        if (huoYuanGoodsItem.specType != 0) getItemView(R.id.layout_guige).setVisibility(View.VISIBLE);
        else getItemView(R.id.layout_guige).setVisibility(View.GONE);

        HYGoodsItemRightListViewItemAdd_GuiGe_Fragment fragment_guige = new HYGoodsItemRightListViewItemAdd_GuiGe_Fragment();
        // The spec fragment receives the type and the item through setDataToFragment.
        api.setDataToFragment(fragment_guige, huoYuanGoodsType , huoYuanGoodsItem);
        api.replaceFragment(this, R.id.layout_fragment, fragment_guige);

        initPricesType();
    }

    /**
     * The total is quantity times unit price. For example, 2 at 12.5 shows "¥25.0", and a quantity
     * of 0 shows "¥0.0".
     */
    public void uiBootmbar(int gwcQty, double itemPrice) {
        setTextView(R.id.tv_gwcQty, gwcQty + "");
        setTextView(R.id.tv_gwc_price, "¥" + gwcQty * itemPrice);
    }

    /**
     * Rebuilds pricesTypeList from empty with three entries on each call.
     */
    private void initPricesType() {
        pricesTypeList.clear();
        for (int i = 0; i < 3; i++) {
            pricesTypeList.add("i");
        }

        new XAdapter_RecyclerView(pricesTypeList, R.layout.d_listview_item_hy_gooditem_add_prices_type, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int i) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int i) {

            }
        });


    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.iv_close, R.id.layout_guige};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.layout_guige:
                // Going back from details builds a new spec fragment and gives it the type and
                // item again. The details fragment is created without any data.
                if (isShowSelectMingXi) {
                    isShowSelectMingXi = false;
                    HYGoodsItemRightListViewItemAdd_GuiGe_Fragment fragment_guige = new HYGoodsItemRightListViewItemAdd_GuiGe_Fragment();
                    api.setDataToFragment(fragment_guige, huoYuanGoodsType , huoYuanGoodsItem);
                    api.replaceFragment(this, R.id.layout_fragment, fragment_guige);
                    setImageView(R.id.iv_select_mingxi, R.mipmap.xiala2_normal);
                } else {
                    isShowSelectMingXi = true;
                    HYGoodsItemRightListViewItemAdd_GuiGe_mingxi_selected_Fragment fragment_guige_select_mingxi = new HYGoodsItemRightListViewItemAdd_GuiGe_mingxi_selected_Fragment();
                    api.replaceFragment(this, R.id.layout_fragment, fragment_guige_select_mingxi);
                    setImageView(R.id.iv_select_mingxi, R.mipmap.xiala_normal);
                }
                break;

        }
    }

    /**
     * Back and finish both apply the same fade pair that the list fragment used to open this
     * screen. The iv_close button reaches the fade through finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
