/*
 * Shows the gift choices for one shopping-cart line, which arrives through the intent, and loads
 * them with giftsList into the list behind the RecyclerView adapter. Tapping an available row
 * calls addGift for that cart line and the gift's pid, then reloads the gifts so the row icons
 * show the new state. Each row shows one of three icons: a current gift takes precedence, then an
 * available one, otherwise the unavailable icon. Clicks on the title bar left image or the bottom
 * OK button send two list-update broadcasts and close the screen.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_GWC_ListItem_shopCart;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_Gifts;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_AddGift;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GiftsList;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class ItemPlanGiftActivity extends BaseRecyclerViewActivity {
    /**
     * Read from the intent in setView; update returns without a request while it is null.
     */
    Bean_GWC_ListItem_shopCart itemShopCart;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Bean_Gifts> list = new ArrayList<>();

    @Override
    public void setView() {
        setXTitleBar_CenterText("领取赠品");
        // The cart line is passed as a Serializable under the key "0"; if that extra is missing
        // the field stays null.
        itemShopCart = (Bean_GWC_ListItem_shopCart) getIntent().getSerializableExtra("0");
        View bottomView = api.getView(this, R.layout.c_bottombar_button_ok);
        // The OK button goes to this activity's onClick, which handles it together with the title
        // bar left image.
        bottomView.findViewById(R.id.bt_bottombar_ok).setOnClickListener(this);
        layout_bottombar.addView(bottomView);
    }

    @Override
    public void update() {
        if (itemShopCart == null) {
            return;
        }
        // The gifts are requested by cart line id; success and failure both stop the swipe-refresh
        // indicator.
        apii.giftsList(this, itemShopCart.id, new XResponseListener<Response_GiftsList>() {
            @Override
            public void succeed(Response_GiftsList response) {
                setSwipeRefreshLayoutIsRefreshing(false);
                if (response != null) {
                    List<Bean_Gifts> gifts = response.gifts;
                    // The list is cleared only when the response is non-null, so a null response
                    // keeps the old rows; a null gifts list empties the view.
                    list.clear();
                    if (gifts != null) {
                        for (Bean_Gifts item : gifts) {
                            list.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(int code, String message) {
                setSwipeRefreshLayoutIsRefreshing(false);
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
        return "#f8f8f8";
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_gift_list, null, new XAdapterListener_RecyclerView_ListView() {

            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View view, int position) {
                // Only "Y" (in either case, as the row icon reads it) lets the gift be added. Any
                // other value just shows the toast.
                if (list.get(position).isAvailable.equalsIgnoreCase("Y")) {
                    showLoad();
                    // Rows only exist after update has loaded them for a non-null cart line, so
                    // itemShopCart is set here; on success, update() refetches the gifts so the
                    // icons reflect the addition.
                    apii.addGift(ItemPlanGiftActivity.this, itemShopCart.id, list.get(position).pid, new XResponseListener<Response_AddGift>() {
                        @Override
                        public void succeed(Response_AddGift response) {
                            hideLoad();
                            update();
                        }

                        @Override
                        public void failed(int code, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });
                } else {
                    toast("不满足条件领取此赠品.");
                }
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder, int position) {
                String tagName = list.get(position).tagName;
                String title = list.get(position).title;
                String itemName = list.get(position).itemName;
                String imageUrl = list.get(position).imageUrl;
                String isCurrent = list.get(position).isCurrent;
                double salePrice = list.get(position).salePrice;
                int quantity = list.get(position).quantity;
                String isAvailable = list.get(position).isAvailable;


                xViewHolder.setTextView(R.id.tv_youhuiName, tagName);
                xViewHolder.setTextView(R.id.tv_youhuiMessage, title);
                xViewHolder.setTextView(R.id.tv_gift_name, itemName);
                xViewHolder.setTextView(R.id.tv_gift_price, "¥" + XNumberUtils.formatDouble(2, salePrice));
                xViewHolder.setTextView(R.id.tv_gift_count, "×" + quantity);
                // isCurrent is checked before isAvailable, so a gift that is both current and
                // available gets the highlighted icon.
                if (isCurrent.equalsIgnoreCase("Y")) {//当前选中
                    xViewHolder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinxuanzhong_hight);
                } else if (isAvailable.equalsIgnoreCase("Y")) {//未选中，可用
                    xViewHolder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinxuanzhong_normal);
                } else {//正常 不可选
                    xViewHolder.setImageView(R.id.iv_gift_select, R.mipmap.zengpinbunengxuanzhong_normal);
                }
                // The same square image serves as both the placeholder and the error image.
                XGlideUtils.loadImage(ItemPlanGiftActivity.this, imageUrl, xViewHolder.getImageView(R.id.iv_gift), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // No views are registered through the base class; the OK button was wired by hand in
        // setView.
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.x_titlebar_left_iv:
            case R.id.bt_bottombar_ok:
                // Both broadcasts go out before finish() so the goods list and the cart list
                // reload and pick up any gifts added here.
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();
                finish();
                break;
        }
    }
}
