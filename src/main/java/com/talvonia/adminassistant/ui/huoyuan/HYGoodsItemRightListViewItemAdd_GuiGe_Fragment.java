/*
 * Lets the user set how many units of one goods item go in the shopping cart, then submits that
 * count. The item passed in the fragment bundle seeds the count field and the total price. A
 * detail request then replaces both with the server's cart quantity and deal price, delivered
 * through mHandler. The et_count field is what every path reads: the text watcher, the plus and
 * minus buttons and the submit step each reparse it, keep it within 0..999999999 and recompute
 * total = count × deal price. On a successful submit the goods and cart lists are told by
 * broadcast to refresh, and the activity closes.
 */
package com.talvonia.adminassistant.ui.huoyuan;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseFragment;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_Edit_GWC_GoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsType;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_detail;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.listener.KeyboardChangeListener;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源商品价格增加选择界面.
 */
public class HYGoodsItemRightListViewItemAdd_GuiGe_Fragment extends BaseFragment {
    HuoYuanGoodsType huoYuanGoodsType;
    /**
     * Read from bundle key "1". Its shopCartQty and dealPrice fill the screen until the detail
     * arrives, and its itemId keys both the detail request and the submit.
     */
    HuoYuanGoodsItem huoYuanGoodsItem;

    @Override
    public int getContentView() {
        return R.layout.b_fragment_hy_goods_item_add_guige;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // These are the ids onClick switches on. et_count is not among them, so typed input
        // reaches the price only through the text watcher.
        return new int[]{R.id.iv_count_jian, R.id.iv_count_jia, R.id.bt_ok};
    }

    String itemId;
    /**
     * Rewritten from et_count at the start of each plus, minus and submit, so a value from an
     * earlier step never carries over.
     */
    long gwcQty;

    @Override
    public void initView(View view) {
        setXTitleBar_Hide();
        // When the keyboard opens, an empty or zero count is blanked so the user can type without
        // deleting a 0 first. When it closes, a blank or zero count is put back as "0", so the
        // field is not left empty.
        api.setListenerKeybroadOpenOrClose(getActivity(), new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                L.sdk("b=" + isShow + ",i=" + keyboardHeight);
                String str_count = getStringByEditText(R.id.et_count);
                if (isShow) {// keyboard shown
                    if (TextUtils.isEmpty(str_count) || Long.valueOf(str_count) == 0) {
                        setEditText(R.id.et_count, "");
                    }
                } else {
                    if (TextUtils.isEmpty(str_count) || Long.valueOf(str_count) == 0) {
                        setEditText(R.id.et_count, "0");
                    }
                }
            }
        });
        huoYuanGoodsType = (HuoYuanGoodsType) getBundleOfFragment().getSerializable("0");
        huoYuanGoodsItem = (HuoYuanGoodsItem) getBundleOfFragment().getSerializable("1");
        itemId = huoYuanGoodsItem.itemId;
        gwcQty = huoYuanGoodsItem.shopCartQty;
        // Initial total from the list item, before the detail arrives. For example, qty 2 ×
        // dealPrice 9.9 = 19.8 before formatting.
        double gecPrice = gwcQty * huoYuanGoodsItem.dealPrice;
        setEditText(R.id.et_count, "" + gwcQty);
        setTextView(R.id.tv_item_select_price, XNumberUtils.formatDouble(2, gecPrice));


        // 规格部分隐藏
        getItemView(R.id.layout_guige).setVisibility(View.GONE);
        getItemView(R.id.layout_guige_select).setVisibility(View.GONE);

        // Registered before getGoodsItemDetail runs, so the count that the handler writes also
        // passes through this watcher.
        getEditText(R.id.et_count).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                L.sdk("afterTextChanged=" + editable.toString());
                if (editable != null) {
                    String str_count = editable.toString();
                    // && binds tighter than ||, so Long.valueOf only runs on non-empty text of at
                    // most 9 characters. "1234567890" is 10 characters and is capped by length
                    // alone.
                    if (str_count.length() > 9 || str_count.length() > 0 && Long.valueOf(str_count) > 999999999) {
                        toast("已超出数量范围.");
                        str_count = "999999999";
                        // Writing the field fires this watcher again. The second pass sees
                        // "999999999", which is 9 characters and not above the cap, so it does not
                        // loop.
                        setEditText(R.id.et_count, str_count);
                    } else if (str_count.length() <= 0 || TextUtils.isEmpty(str_count)) {
                        // Only the local copy becomes "0" for the price; the field itself stays
                        // blank, and a blank count gives a total of 0.
                        str_count = "0";
                    }
                    // Once the detail has come, its deal price replaces the list item's.
                    double gecPrice = Long.valueOf(str_count) * (goodsItemDetail == null ? huoYuanGoodsItem.dealPrice : goodsItemDetail.dealPrice);
                    setTextView(R.id.tv_item_select_price, XNumberUtils.formatDouble(2, gecPrice));
                }
            }
        });

        // Runs last so that the bundle values are already on screen when the detail replaces them.
        getGoodsItemDetail();
    }

    /**
     * Stays null until the first successful detail request. While it is null, plus and minus
     * refetch instead of counting.
     */
    Response_huoyuan_goods_item_detail goodsItemDetail;

    /**
     * 获取货源价格商品的详细信息
     */
    private void getGoodsItemDetail() {
        showLoad();
        apii.getHYGoodsItemDetail(getActivity(), huoYuanGoodsItem.itemId, new XResponseListener<Response_huoyuan_goods_item_detail>() {
            @Override
            public void succeed(Response_huoyuan_goods_item_detail response) {
                hideLoad();
                goodsItemDetail = response;

                // The response is stored first and the views are updated inside handleMessage. The
                // Handler was built with no Looper argument, so it uses the looper of the thread
                // that created the fragment.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failed(int errCode, String errDesc) {
                hideLoad();
                toast(errDesc);
            }
        });
    }
    PopupWindow popSetCount;
    EditText editTextPopSetCount;
    String currentSpecId;// 当前规格id
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The server's cart quantity overrides the count from the bundle. Setting et_count
                // also fires the watcher, which recomputes the same total from the detail's
                // dealPrice.
                int gecQty = goodsItemDetail.shopCartQty;
                double gecPrice = goodsItemDetail.shopCartQty * goodsItemDetail.dealPrice;

                setEditText(R.id.et_count, gecQty + "");
                setTextView(R.id.tv_item_select_price, XNumberUtils.formatDouble(2, gecPrice));
            }

        }
    };

    List<String> guige1List = new ArrayList<>();
    List<String> guige2List = new ArrayList<>();
    XAdapter_RecyclerView guigeType1Adapter;
    XAdapter_RecyclerView guigeType2Adapter;

    /**
     * 初始化规格
     */
    private void initGuiGeList(View view) {
        guige1List.clear();
        guige1List.add("NB");
        guige1List.add("S");
        guige1List.add("M");
        guige1List.add("L");
        guige1List.add("XL");
        guige1List.add("XXL");
        guige2List.clear();
        guige2List.add("迷黄");
        guige2List.add("米白");
        guige2List.add("淡蓝");
        guige2List.add("淡粉");
        guige2List.add("深蓝");
        guigeType1Adapter = new XAdapter_RecyclerView(guige1List, R.layout.d_listview_item_hy_gooditem_add_guige_type, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, View view, int i) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, int i) {
                xViewHolder_recyclerView_listView.setTextView(R.id.tv_name, guige1List.get(i));
            }
        });
        guigeType2Adapter = new XAdapter_RecyclerView(guige2List, R.layout.d_listview_item_hy_gooditem_add_guige_type, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, View view, int i) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, int i) {
                xViewHolder_recyclerView_listView.setTextView(R.id.tv_name, guige2List.get(i));
            }
        });

        XRecyclerViewHelper guigeType1Helper = new XRecyclerViewHelper(view, R.id.recyclerview_GoodType1, guigeType1Adapter);
        guigeType1Helper.setGridToRecyclerView(4, RecyclerView.VERTICAL, false, false);
        XRecyclerViewHelper guigeType2Helper = new XRecyclerViewHelper(view, R.id.recyclerview_GoodType2, guigeType2Adapter);
        guigeType2Helper.setGridToRecyclerView(4, RecyclerView.VERTICAL, false, false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_count_jia:
                // With no detail there is no dealPrice to multiply by, so the tap only triggers a
                // new request and the count stays as it is.
                if (goodsItemDetail == null) {
                    toast("获取商品详情失败.正在重新获取...");
                    getGoodsItemDetail();
                    return;
                }
                String str_count1 = getStringByEditText(R.id.et_count);
                if (TextUtils.isEmpty(str_count1)) {
                    gwcQty = 0;
                } else {
                    gwcQty = Long.valueOf(str_count1);
                }
                gwcQty++;
                // Keeps the count at 999999999, the same cap the watcher uses. For example, a
                // field holding 999999999 gives 1000000000 after the increment, which is set back
                // to 999999999 with a toast.
                if (gwcQty > 999999999) {
                    toast("已超出数量范围.");
                    gwcQty = 999999999;
                }
                double gecPrice2 = gwcQty * goodsItemDetail.dealPrice;
                setTextView(R.id.tv_item_select_price, XNumberUtils.formatDouble(2, gecPrice2));
                setEditText(R.id.et_count, gwcQty + "");

                break;
            case R.id.iv_count_jian:
                if (goodsItemDetail == null) {
                    toast("获取商品详情失败.正在重新获取...");
                    getGoodsItemDetail();
                    return;
                }
                String str_count = getStringByEditText(R.id.et_count);
                if (TextUtils.isEmpty(str_count)) {
                    gwcQty = 0;
                } else {
                    gwcQty = Long.valueOf(str_count);
                }
                // A field holding "0" or blank gives -1, which is set back to 0 with a toast, so
                // the count never goes negative.
                gwcQty--;
                if (gwcQty < 0) {
                    toast("数量已为0,不能再减.");
                    gwcQty = 0;
                }
                setEditText(R.id.et_count, gwcQty + "");

                double gecPrice1 = gwcQty * goodsItemDetail.dealPrice;
                setTextView(R.id.tv_item_select_price, XNumberUtils.formatDouble(2, gecPrice1));

                break;


            case R.id.bt_ok:
                changeCount();// 提交
                break;
        }
    }

    /**
     * 提交所有的变化.
     */
    private void changeCount() {
        // Submits the value in the field at the moment of the tap, so a typed count is used even
        // if plus or minus were never pressed.
        String str_count = getStringByEditText(R.id.et_count);
        if (TextUtils.isEmpty(str_count)) {
            gwcQty = 0;
        } else {
            gwcQty = Long.valueOf(str_count);
        }
        showLoad();
        // currentSpecId is passed as the spec id, and gwcQty as the count, including 0.
        apii.editGWCGoodItem(getActivity(), "N", "Y", itemId, currentSpecId, gwcQty, null, null, new XResponseListener<Response_Edit_GWC_GoodsItem>() {
            @Override
            public void succeed(Response_Edit_GWC_GoodsItem response) {
                hideLoad();
                // Both lists are notified before the activity closes, so the screens underneath
                // can reload the new cart count.
                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                apii.sendBroadcastToNotifyGWCList();

                getActivity().finish();
            }

            @Override
            public void failed(int errCode, String errDesc) {
                // On failure the screen stays open with the count unchanged, so the user can tap
                // OK again.
                hideLoad();
                toast(errDesc);
            }
        });

    }
}
