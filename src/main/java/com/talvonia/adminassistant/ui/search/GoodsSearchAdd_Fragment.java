/*
 * Edits how many of one searched item sit in the cart and sends the new count to the server. It
 * starts from the quantity and price of the search item, then fetches the item's detail and, when
 * that arrives through mHandler, replaces both with the server's values. The fields gwcQty and
 * goodsItemDetail are shared by the watcher, the handler and the click handlers: the plus and
 * minus buttons work only once goodsItemDetail is set, and they retry the fetch otherwise. A text
 * watcher keeps the total in step with the count field and caps it at 999999999. The OK button
 * saves the count, broadcasts a list update and closes the host activity.
 */
package com.talvonia.adminassistant.ui.search;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseFragment;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_Edit_GWC_GoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Bean_SearchGoodsItem;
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

public class GoodsSearchAdd_Fragment extends BaseFragment {

    Bean_SearchGoodsItem searchGoodsItem;
    /**
     * Kept as a long so the 999999999 cap and the increment past it fit without int overflow.
     */
    long gwcQty ;
    String currentSpecId;
    String itemId;
    Response_huoyuan_goods_item_detail goodsItemDetail;

    List<String> guige1List = new ArrayList<>();
    List<String> guige2List = new ArrayList<>();
    XAdapter_RecyclerView guigeType1Adapter;
    XAdapter_RecyclerView guigeType2Adapter;
    @Override
    public int getContentView() {
        return R.layout.b_fragment_hy_goods_item_add_guige;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.iv_count_jian,R.id.iv_count_jia,R.id.bt_ok};
    }

    @Override
    public void initView(View view) {
        setXTitleBar_Hide();
        searchGoodsItem = (Bean_SearchGoodsItem) getBundleOfFragment().getSerializable("0");
        itemId = searchGoodsItem.itemId;
        gwcQty = searchGoodsItem.shopCartQty;
        double price = searchGoodsItem.dealPrice;

        double fullPrice = gwcQty*price;
        setEditText(R.id.et_count,""+gwcQty);
        // The first total is raw concatenation, e.g. 2 × 1.5 shows "3.0"; later totals go through
        // formatDouble.
        setTextView(R.id.tv_item_select_price,""+fullPrice);

        // Both spec sections start hidden.
        getItemView(R.id.layout_guige).setVisibility(View.GONE);
        getItemView(R.id.layout_guige_select).setVisibility(View.GONE);

        // When the keyboard opens, an empty or "0" count is cleared so typing starts fresh. When
        // it closes, an empty or zero count is put back as "0". Each setEditText here also fires
        // the text watcher below.
        api.setListenerKeybroadOpenOrClose(getActivity(), new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                L.sdk("b="+isShow+",i="+keyboardHeight);

                String str_count = getStringByEditText(R.id.et_count);

                if(isShow){
                    if(TextUtils.isEmpty(str_count) || Long.valueOf(str_count) == 0){
                        setEditText(R.id.et_count,"");
                    }
                }else {
                    if(TextUtils.isEmpty(str_count) || Long.valueOf(str_count) == 0 ){
                        setEditText(R.id.et_count,"0");
                    }
                }
            }
        });

        getEditText(R.id.et_count).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                L.sdk("afterTextChanged="+editable.toString());

                if(editable != null){
                    String str_count = editable.toString();
                    // Length is tested first, so a long string is clamped without being parsed.
                    // For example, typing a tenth digit ("1234567890") toasts and rewrites the
                    // field to "999999999". That write re-enters this watcher, which then passes
                    // because the length is 9.
                    if(str_count.length() > 9 || (str_count.length() >0 && Long.valueOf(str_count) >999999999) ){
                        toast("已超出数量范围.");
                        str_count = "999999999";
                        setEditText(R.id.et_count,str_count);
                    }else if(str_count.length() <=0 || TextUtils.isEmpty(str_count)){
                        str_count = "0" ;
                    }
                    long count = Long.valueOf(str_count);
                    // Once the detail has come, its deal price replaces the search item's.
                    double price = goodsItemDetail == null ? searchGoodsItem.dealPrice : goodsItemDetail.dealPrice;
                    double dealPrice = count*price;
                    setTextView(R.id.tv_item_select_price,XNumberUtils.formatDouble(2,dealPrice));
                }
            }
        });

        // Started only after both listeners are set, so the handler's setEditText recomputes the
        // total through the watcher.
        getGoodsItemDetail();

    }
    /**
     * On success the detail is stored and message 0 is posted to mHandler. On failure only a toast
     * shows and goodsItemDetail stays null, which makes the next plus or minus tap call this
     * again.
     */
    private void  getGoodsItemDetail(){
        showLoad();
        apii.getHYGoodsItemDetail(getActivity(), searchGoodsItem.itemId, new XResponseListener<Response_huoyuan_goods_item_detail>() {
            @Override
            public void succeed(Response_huoyuan_goods_item_detail response_huoyuan_goods_item_detail) {
                hideLoad();
                goodsItemDetail = response_huoyuan_goods_item_detail;

                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void failed(int errorCode, String message) {
                hideLoad();
                toast(message);
            }
        });
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there. It overwrites gwcQty and the field with the server's shopCartQty,
     * discarding any count typed before the response arrived.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){

                gwcQty = goodsItemDetail.shopCartQty;

                double price = goodsItemDetail.dealPrice;
                double fullPrice = gwcQty*price;
                setEditText(R.id.et_count,""+gwcQty);
                setTextView(R.id.tv_item_select_price,XNumberUtils.formatDouble(2,fullPrice));
            }
        };
    };


    /**
     * Fills two fixed spec lists and binds each one to its RecyclerView as a four-column vertical
     * grid; the row callbacks only set the label.
     */
    private void initGuiGeList(View view ){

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

        guigeType1Adapter = new XAdapter_RecyclerView(guige1List,R.layout.d_listview_item_hy_gooditem_add_guige_type,null,new XAdapterListener_RecyclerView_ListView(){
            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
                holder.setTextView(R.id.tv_name,guige1List.get(position));
            }
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {
            }
        });
        guigeType2Adapter = new XAdapter_RecyclerView(guige2List,R.layout.d_listview_item_hy_gooditem_add_guige_type,null,new XAdapterListener_RecyclerView_ListView(){
            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
                holder.setTextView(R.id.tv_name,guige2List.get(position));
            }
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView holder, View v, int position) {
            }
        });

        XRecyclerViewHelper helper_mingxi1 = new XRecyclerViewHelper(view,R.id.recyclerview_GoodType1,guigeType1Adapter);
        helper_mingxi1.setGridToRecyclerView(4,RecyclerView.VERTICAL,false,false);

        XRecyclerViewHelper helper_mingxi2 = new XRecyclerViewHelper(view,R.id.recyclerview_GoodType2,guigeType2Adapter);
        helper_mingxi2.setGridToRecyclerView(4,RecyclerView.VERTICAL,false,false);

    }
    /**
     * The count is read again from the field, not from gwcQty, so typed edits are sent, with an
     * empty field sent as 0.
     */
    private void changeCount(){

        String str_count = getStringByEditText(R.id.et_count);
        if(TextUtils.isEmpty(str_count)){
            gwcQty = 0;
        }else {
            gwcQty = Long.valueOf(str_count);
        }

        showLoad();
        apii.editGWCGoodItem(getActivity(), "N",
                "Y", itemId, currentSpecId, gwcQty, null, null, new XResponseListener<Response_Edit_GWC_GoodsItem>() {
                    @Override
                    public void succeed(Response_Edit_GWC_GoodsItem response) {
                        hideLoad();

                        // On success the search-list update action is broadcast for any receiver,
                        // and then the host activity closes with its fade.
                        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_Search_List);

                        getActivity().finish();
                    }
                    @Override
                    public void failed(int status, String msg) {
                        // On failure the screen stays open with the typed count, so the user can
                        // retry.
                        hideLoad();
                        toast(msg);
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_count_jia:
                // Plus and minus price with the detail's dealPrice, so neither runs until the
                // detail has loaded.
                if(goodsItemDetail == null){
                    toast("获取商品详情失败.正在重新获取...");
                    getGoodsItemDetail();
                    return;
                }

                String str_count = getStringByEditText(R.id.et_count);
                if(TextUtils.isEmpty(str_count)){
                    gwcQty = 0;
                }else {
                    gwcQty = Long.valueOf(str_count);
                }
                gwcQty ++;
                // Example: field "999999999" becomes 1000000000, which toasts and falls back to
                // 999999999.
                if(gwcQty > 999999999){
                    toast("已超出数量范围.");
                    gwcQty = 999999999l;
                }
                double price = goodsItemDetail.dealPrice;
                double fullPrice = gwcQty*price;
                setTextView(R.id.tv_item_select_price,XNumberUtils.formatDouble(2,fullPrice));
                // Setting the field also fires the text watcher, which recomputes the same total
                // from the detail's price.
                setEditText(R.id.et_count,""+gwcQty);
            break;
            case R.id.iv_count_jian:
                if(goodsItemDetail == null){
                    toast("获取商品详情失败.正在重新获取...");
                    getGoodsItemDetail();
                    return;
                }
                String str_count1 = getStringByEditText(R.id.et_count);
                if(TextUtils.isEmpty(str_count1)){
                    gwcQty = 0;
                }else {
                    gwcQty = Long.valueOf(str_count1);
                }
                gwcQty --;
                // Example: field "0" becomes -1, which toasts and is reset to 0, so the count
                // never goes negative.
                if(gwcQty < 0){
                    toast("数量已为0,不能再减.");
                    gwcQty = 0l;
                }

                // Writing the field first lets the watcher compute the same total that the next
                // lines set again.
                setEditText(R.id.et_count,""+gwcQty);

                double price1 = goodsItemDetail.dealPrice;
                double fullPrice1 = gwcQty*price1;
                setTextView(R.id.tv_item_select_price,XNumberUtils.formatDouble(2,fullPrice1));
            break;
            case R.id.bt_ok:
                changeCount();
                break;
            default: break;
        }
    }
}
