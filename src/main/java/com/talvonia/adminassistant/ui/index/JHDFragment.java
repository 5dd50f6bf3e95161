/*
 * Shows a server-held list of line items with quantities, selection flags, promotions and attached
 * gift items, and lets the user change counts, toggle selection, select all, delete, add to
 * favourites and start checkout. Count edits are buffered in list_count, which runs parallel to
 * list, and mHandler message 1 pushes them to the server with a sweep that walks every index and
 * calls editGWCGoodItem only where the buffered count differs from the loaded quantity. At the end
 * of the sweep update() reloads, and its result comes back as message 0, which rebuilds list,
 * list_count and the bottom bar and then runs any action queued in doType. Item selection,
 * select-all and checkout therefore flush pending counts first and then act on fresh server data.
 * A broadcast receiver is registered in setView and released in onDestroy; it triggers reloads and
 * leaves edit mode.
 */
package com.talvonia.adminassistant.ui.index;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewFragment;
import com.talvonia.adminassistant.ui.gouwuche.GWCJieSuanActivity;
import com.talvonia.adminassistant.ui.gouwuche.ItemPlanGiftActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_GWC_ListItem_shopCart;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_responseGWC_items;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_Edit_GWC_GoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_change_isAllSelect;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_del_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_add;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.subview.XFixHeightListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;
import hyl.xsdk.sdk.framework.view.support.listener.KeyboardChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JHDFragment extends BaseRecyclerViewFragment {

    /**
     * Rows as last loaded from the server, also passed to the RecyclerView adapter; message 0
     * clears and refills this same list and then notifies the adapter.
     */
    List<Bean_GWC_ListItem_shopCart> list = new ArrayList<>();
    /**
     * Pending counts, one per row at the same index as list. list keeps the server quantity while
     * this keeps the value the user wants, so any difference marks a row the sweep must send; each
     * reload refills it from the server quantities.
     */
    List<Long> list_count = Collections.synchronizedList(new ArrayList<Long>());//存储count
    /**
     * Ids for a single gift deletion; cleared and refilled with currentZPId each time the delete
     * dialog is confirmed.
     */
    List<String> ZPIDList = new ArrayList<>();//要删除赠品的id集合

    /**
     * Selection summary from the last load; the value "all" makes delete remove everything and
     * lights the select-all icon.
     */
    String selStatus;
    /**
     * Selected quantity from the last load; checkout is refused while it is zero.
     */
    int ySelQty;
    /**
     * Set by uiBottomBar from selStatus; select-all sends the opposite of this value.
     */
    boolean isAllSelect;

    String setSelectState;
    /**
     * currentItemId is the itemId of the row last clicked, whatever the click kind.
     */
    String currentItemId, currentSpecId;
    int currentInvQty;
    /**
     * Target flag ("Y" or "N") and row index for a selection toggle, kept in fields because
     * changeItemSelect only runs after the sweep and reload have finished.
     */
    String currentItemIsSelected;
    int currentItemIsSelectedIndex;

    /**
     * Id of the gift last long-pressed in a nested gift list; read when the delete dialog is
     * confirmed.
     */
    String currentZPId;
    Dialog warnDelZPDialog;
    /**
     * One watcher shared by all count fields: built when a field gains focus and removed and
     * nulled when a field loses it.
     */
    TextWatcher myTextWatcher;


    @Override
    public void setView(View view) {
        // Registered before the rest of the view is set up, so reload and edit-mode broadcasts are
        // handled from here on.
        registerBroadcastReceiver();
        srfl.setBackgroundColor(Color.parseColor("#f8f8f8"));
        recyclerview.setBackgroundColor(Color.parseColor("#f8f8f8"));
        setXTitleBar_CenterText("进货单");
        xTitleBar.setActionbarRightTexts("编辑", "", "");
        xTitleBar.actionbar_right_tv_a.setTextColor(Color.parseColor(textColor));
        // The edit toggle starts hidden when there are no rows; message 0 shows it again once rows
        // arrive.
        if (list.size() == 0) {
            xTitleBar.actionbar_right_tv_a.setVisibility(View.GONE);
        }
        //底部选中,结算
        View bottomView = api.getView(getActivity(), R.layout.c_bottombar_gwc_jinhuo);
        // All four bottom-bar buttons route to this fragment's onClick; the bar stays hidden until
        // a load returns rows.
        bottomView.findViewById(R.id.tv_select_all).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_jiesuan).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_shoucang).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_del).setOnClickListener(this);
        layout_float_bottombar.addView(bottomView);
        layout_float_bottombar.setVisibility(View.GONE);

        View noDataLayout = api.getView(getActivity(), R.layout.c_no_data_jhd);
        // The empty-state button also goes to onClick, which asks IndexActivity to switch
        // fragments.
        noDataLayout.findViewById(R.id.tv_goto_hy).setOnClickListener(this);
        layout_noData.addView(noDataLayout);

        // Confirmation dialog for deleting one gift; the gift id comes from currentZPId, set by
        // the long-press that opens it.
        warnDelZPDialog = api.createWarnDialog(getActivity(), "是否删除此赠品?", "删除", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_warn_dialog_cancel:
                        warnDelZPDialog.dismiss();
                        break;
                    case R.id.tv_warn_dialog_ok:
                        ZPIDList.clear();
                        // "N" with an id list is the same form used for a partial delete, whereas
                        // "Y" with a null list is sent when everything is selected.
                        ZPIDList.add(currentZPId);
                        showLoad();//删除
                        apii.delGWC(getActivity(), "N", ZPIDList, new XResponseListener<Response_del_gwc>() {
                            @Override
                            public void succeed(Response_del_gwc response_del_gwc) {
                                // No hideLoad here: update() hides the loading indicator when the
                                // reload answers.
                                update();
                            }

                            @Override
                            public void failed(int failed_code, String failed_msg) {
                                hideLoad();
                                toast(failed_msg);
                            }
                        });
                        // Dismissed as soon as the request is sent, without waiting for its
                        // result.
                        warnDelZPDialog.dismiss();
                        break;
                }
            }
        });

        //监听键盘显示/隐藏
        api.setListenerKeybroadOpenOrClose(getActivity(), new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Acts only while this fragment is IndexActivity's currentFragment.
                if (((IndexActivity) getActivity()).currentFragment == JHDFragment.this) {
                    if (!isShow) {
                        L.sdk("监听键盘收回.......");
                        showLoad();
                        // Closing the keyboard ends typing in a count field, so the sweep starts
                        // at index 0 to send whatever counts were typed.
                        mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口
                    }
                }
            }
        });
    }

    /**
     * Text colour of the edit toggle when not editing.
     */
    String textColor = "#666666";
    /**
     * Row whose count field is the current edit target, or -1 for none. The text watcher writes to
     * list_count only when this equals its own row, and each reload resets it to -1.
     */
    int currentEdittextIndex = -1;

    @Override
    public void update() {
        // Success is handed to mHandler as message 0 rather than processed in the callback, so
        // rebuilding the list and running the queued action both happen in handleMessage.
        apii.getGWCList(getActivity(), "A", null, new XResponseListener<Response_GWC_List>() {
            @Override
            public void succeed(Response_GWC_List response_gwc_list) {
                hideLoad();
                // Also stops the pull-to-refresh spinner when the reload was started by a swipe.
                setSwipeRefreshLayoutIsRefreshing(false);
                mHandler.obtainMessage(0, response_gwc_list).sendToTarget();
            }

            @Override
            public void failed(int failed_code, String failed_msg) {
                hideLoad();
                // A queued action is dropped with the failed reload, so a later refresh does not run it.
                doType = -1;
                toast(failed_msg);
            }
        });
    }

    /**
     * Action queued to run after the next successful reload. The click sets it, the sweep sends
     * counts, update() reloads, and message 0 dispatches on it; each action method resets it to -1
     * first so it runs once.
     */
    int doType = -1;//0:切换单项选中, 1: 点击全选, 2: 结算

    /**
     * Message 0 carries a list response and rebuilds all state. Message 1 carries the row index
     * the count sweep should check next.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Response_GWC_List response_gwc_list = ((Response_GWC_List) msg.obj);
                    // A null response changes nothing and leaves doType queued.
                    if (response_gwc_list != null) {
                        selStatus = response_gwc_list.selStatus;
                        ySelQty = response_gwc_list.ySelQty;
                        int totalQty = response_gwc_list.totalQty;
                        double ySelMoney = response_gwc_list.ySelMoney;
                        double ySelRealMoney = response_gwc_list.ySelRealMoney;
                        double ySelPromotionMoney = response_gwc_list.ySelPromotionMoney;

                        //底部状态栏
                        uiBottomBar(selStatus, ySelQty, ySelMoney, ySelPromotionMoney, ySelRealMoney);

                        //更新circlepoint.
                        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_footerbar_GWC_Count, totalQty);

                        //列表
                        List<Bean_GWC_ListItem_shopCart> list_n = response_gwc_list.DataLine;
                        // When DataLine is null the old rows stay on screen and no queued action
                        // runs.
                        if (list_n != null) {
                            list.clear();
                            // Refilled from the fresh quantities, so right after a load no row
                            // differs and a sweep sends nothing. For example, quantities [2, 5]
                            // give list_count [2, 5]; tapping plus on row 1 makes it [2, 6], and
                            // only row 1 is sent.
                            list_count.clear();
                            for (Bean_GWC_ListItem_shopCart item : list_n) {
                                list.add(item);
                            }
                            // With -1, a watcher left over from an earlier binding cannot write
                            // into the rebuilt list_count until a field is touched again.
                            currentEdittextIndex = -1;
                            for (int j = 0; j < list.size(); j++) {
                                list_count.add(Long.valueOf(list.get(j).quantity));
                            }
                            adapter.notifyDataSetChanged();

                            // Rows present: hide the empty state and show the list, both bottom
                            // bars and the edit toggle. No rows: the reverse.
                            if (list.size() != 0) {
                                layout_noData.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                layout_bottombar.setVisibility(View.VISIBLE);
                                xTitleBar.actionbar_right_tv_a.setVisibility(View.VISIBLE);

                                layout_float_bottombar.setVisibility(View.VISIBLE);
                            } else {
                                layout_noData.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                                layout_bottombar.setVisibility(View.GONE);
                                xTitleBar.actionbar_right_tv_a.setVisibility(View.GONE);

                                layout_float_bottombar.setVisibility(View.GONE);
                            }

                            //操作
                            if (doType == 0) {
                                changeItemSelect();
                            } else if (doType == 1) {
                                changeAllSelect();
                            } else if (doType == 2) {
                                jiesuan();
                            }
                        }
                    }
                    break;
                case 1:
                    // p is the row to check; the sweep starts at 0 and moves on one index per
                    // message.
                    int p = (int) msg.obj;
                    if (p < list.size()) {
                        L.sdk("轮询 p=" + p);
                        // quantity is an int and list_count holds a Long; Java unboxes the Long,
                        // so this compares numbers, not references.
                        if (list.get(p).quantity != list_count.get(p)) {
                            L.sdk("list=" + list.get(p).quantity + ",list_count=" + list_count.get(p));
                            // Sends the pending count for this row. The next index is posted only
                            // after the server answers, so edits go out one at a time in row
                            // order.
                            apii.editGWCGoodItem(getActivity(), "N", "Y", list.get(p).itemId, null, list_count.get(p), null, null, new XResponseListener<Response_Edit_GWC_GoodsItem>() {
                                @Override
                                public void succeed(Response_Edit_GWC_GoodsItem response_edit_gwc_good) {
                                    mHandler.obtainMessage(1, p + 1).sendToTarget();
                                }

                                @Override
                                public void failed(int failed_code, String failed_msg) {
                                    // A failed edit stops the sweep at this row. The reload that
                                    // follows resets list_count to server values, and a queued
                                    // doType still runs once it succeeds.
                                    hideLoad();
                                    toast(failed_msg);
                                    update();
                                }
                            });
                        } else {
                            // Unchanged rows move on to the next index without a request.
                            mHandler.obtainMessage(1, p + 1).sendToTarget();
                        }
                    } else {
                        //轮询完毕,最后更新
                        L.sdk("轮询完毕,最后更新!");
                        // Reached when p equals the row count, e.g. p = 3 for three rows after
                        // checking 0, 1 and 2.
                        update();
                        apii.sendBroadcastToNotifyHYGoodsListUpdate();//通知货源列表更新
                    }
                    break;
            }
        }
    };

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            // Reload request from elsewhere in the app; the action string must match the one
            // registered in registerBroadcastReceiver.
            if (action.equals("broadcast_action_to_update_GWC_List")) {
                update();
            } else if (action.equals(MyApplication.Broadcast_Action_Change_JHDFragmentTitle)) {
                // Leaves edit mode with the same steps as the title button, and hides the toggle
                // again if there are no rows.
                IndexActivity.isEdit = false;
                getItemView(R.id.layout_edit).setVisibility(View.GONE);
                getItemView(R.id.layout_no_edit).setVisibility(View.VISIBLE);
                xTitleBar.setActionbarRightTexts("编辑", "", "");
                xTitleBar.actionbar_right_tv_a.setTextColor(Color.parseColor(textColor));
                if (list.size() == 0) {
                    xTitleBar.actionbar_right_tv_a.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sends the row's new selection flag together with its current server quantity, so this call
     * changes only the flag. doType is cleared first so the reload on success does not repeat it.
     */
    private void changeItemSelect() {
        doType = -1;
        //进货单选中修改
        apii.editGWCGoodItem(getActivity(), "N", currentItemIsSelected, currentItemId, null, list.get(currentItemIsSelectedIndex).quantity, null, null, new XResponseListener<Response_Edit_GWC_GoodsItem>() {
            @Override
            public void succeed(Response_Edit_GWC_GoodsItem response_edit_gwc_good) {
                // On success the reload redraws the rows and the bottom bar; on failure the old
                // state stays on screen.
                update();
            }

            @Override
            public void failed(int failed_code, String failed_msg) {
                hideLoad();
                toast(failed_msg);
            }
        });
    }

    /**
     * Sends setSelectState for all rows at once; like changeItemSelect, it clears doType before
     * the request.
     */
    private void changeAllSelect() {
        doType = -1;
        //进货单全选
        apii.changeGWCAllIsSelect(getActivity(), setSelectState, new XResponseListener<Response_GWC_change_isAllSelect>() {
            @Override
            public void succeed(Response_GWC_change_isAllSelect response_gwc_change_isAllSelect) {
                update();//返回数据
            }

            @Override
            public void failed(int failed_code, String failed_msg) {
                hideLoad();
                toast(failed_msg);
            }
        });
    }

    /**
     * Runs after the counts have been sent and reloaded. The response is stored in a static field
     * on MyApplication, and the activity is started without it as an extra.
     */
    private void jiesuan() {
        doType = -1;
        showLoad();//结算操作
        apii.confirmOrderGWC(getActivity(), "shsm", 0.0, null, null, null, null, null, new XResponseListener<Response_confirm_order_gwc>() {
            @Override
            public void succeed(Response_confirm_order_gwc response_confirm_order_gwc) {
                hideLoad();
                MyApplication.response_confirm_order_gwc = response_confirm_order_gwc;
                api.startActivitySerializable(getActivity(), GWCJieSuanActivity.class, false);
            }

            @Override
            public void failed(int failed_code, String failed_msg) {
                hideLoad();
                toast(failed_msg);
            }
        });
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return "#f8f8f8";
    }

    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {

        // Views in each row whose clicks reach onItemClick; a click on et_count matches no branch
        // and is only logged.
        int[] clickIDS = new int[]{R.id.iv_count_jian, R.id.iv_count_jia, R.id.et_count, R.id.iv_gwclist_item_select, R.id.tv_get_youhui};

        X1Adapter_RecyclerView_addHeaderFooter adapter = new X1Adapter_RecyclerView_addHeaderFooter(list, R.layout.d_listview_item_hy_jinhuo_order, clickIDS, new X1BaseListener() {

            @Override
            public void onItemClick(X1BaseViewHolder xViewHolder, View v, int i) {
                // The number currently shown in the field, with empty text treated as 0.
                String str_count = xViewHolder.getStringByEditText(R.id.et_count);
                long count = 0;
                if (!TextUtils.isEmpty(str_count)) {
                    count = Long.valueOf(str_count);
                }

                // Set for every click kind, before the branches.
                currentItemId = list.get(i).itemId;
                if (v.getId() == R.id.iv_count_jian) {
                    // Example: a field showing 1 becomes 0 and is sent, while a field showing 0
                    // would go to -1 and is rejected before any state changes.
                    count--;
                    if (count < 0) {
                        toast("数量已为0,不能再减.");
                        return;
                    }

                    // Making this row the edit target before setText lets an attached watcher for
                    // this row accept the new text, and list_count is then set directly as well.
                    currentEdittextIndex = i;
                    xViewHolder.getEditText(R.id.et_count).setText(count + "");
                    list_count.set(currentEdittextIndex, count);

                    showLoad();
                    // The sweep checks every row, so counts typed into other fields are sent in
                    // the same pass.
                    mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口

                } else if (v.getId() == R.id.iv_count_jia) {
                    count++;
                    // The same nine-digit cap, 999999999, that the text watcher applies to typed
                    // counts.
                    if (count > 999999999) {
                        toast("已超出数量范围.");
                        return;
                    }

                    currentEdittextIndex = i;
                    xViewHolder.getEditText(R.id.et_count).setText(count + "");
                    list_count.set(currentEdittextIndex, count);

                    showLoad();
                    mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口
                } else if (v.getId() == R.id.iv_gwclist_item_select) {
                    currentItemIsSelected = list.get(i).isSelect;
                    // Flips the flag: "Y" becomes "N", and any other value becomes "Y".
                    if (currentItemIsSelected.equals("Y")) {
                        currentItemIsSelected = "N";
                    } else {
                        currentItemIsSelected = "Y";
                    }
                    currentItemIsSelectedIndex = i;
                    // Queued rather than sent now: the reload after the sweep would overwrite
                    // list_count, so pending counts are sent first.
                    doType = 0;
                    showLoad();//更新选中状态
                    mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口
                } else if (v.getId() == R.id.tv_get_youhui) {
                    //进入优惠详情
                    api.startActivitySerializable(getActivity(), ItemPlanGiftActivity.class, false, list.get(i));
                } else {
                    L.sdk("item click...!!===" + i);
                }
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder xViewHolder, View v, int i) {
                L.sdk("long click...!!===" + i);
            }

            // Binds one row: promotion header, gift list, selection icon, image, prices and the
            // editable count field.
            @Override
            public void viewHolder(X1BaseViewHolder xViewHolder, int i) {

                String sptype = list.get(i).sptype;
                String sptypeName = list.get(i).sptypeName;
                String planTitle = list.get(i).planTitle;
                String planStatus = list.get(i).planStatus;
                String isSelect = list.get(i).isSelect;
                String headImageFull = list.get(i).headImageFull;
                String itemName = list.get(i).itemName;
                int quantity = list.get(i).quantity;//数量
                double dealPrice = list.get(i).dealPrice;//单价
                double salePrice = list.get(i).salePrice;//销售价
                double totalMoney = list.get(i).totalMoney;//总金额
                double promotionPrice = list.get(i).promotionPrice;//立减金额
                List<Bean_responseGWC_items> items = list.get(i).items;

                //优惠,赠品
                if (TextUtils.isEmpty(sptype)) {
                    //无优惠
                    xViewHolder.getItemView(R.id.layout_top_youhui).setVisibility(View.GONE);
                    xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);
                } else {
                    //有优惠
                    xViewHolder.getItemView(R.id.layout_top_youhui).setVisibility(View.VISIBLE);
                    xViewHolder.setTextView(R.id.tv_youhuiName, sptypeName);
                    xViewHolder.setTextView(R.id.tv_youhuiMessage, planTitle);

                    // For buyGive, planStatus "Y" shows the gift button and list. The items check
                    // below runs afterwards and decides the gift list's visibility and the button
                    // text, but not the button's visibility.
                    if (sptype.equals("buyGive")) {
                        //领赠品
                        if (planStatus.equals("Y")) {
                            xViewHolder.getTextView(R.id.tv_get_youhui).setVisibility(View.VISIBLE);
                            xViewHolder.getTextView(R.id.tv_get_youhui).setText("领赠品");
                            xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.VISIBLE);
                        } else {
                            xViewHolder.getTextView(R.id.tv_get_youhui).setVisibility(View.GONE);//领赠品
                            xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);
                        }

                        //处理集合内赠品
                        if (items == null || items.size() == 0) {
                            xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);
                            xViewHolder.getTextView(R.id.tv_get_youhui).setText("领赠品");
                        } else {
                            // Gifts already present: the button text changes and the nested list
                            // is shown.
                            xViewHolder.getTextView(R.id.tv_get_youhui).setText("重领赠品");
                            xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.VISIBLE);
                            XFixHeightListView zpListview = xViewHolder.getItemView(R.id.zpListView);
                            // A new nested adapter is built on every bind. Gift taps do nothing; a
                            // long-press records the gift id and opens the delete dialog.
                            X1Adapter_ListView zpAdapter = new X1Adapter_ListView(R.layout.d_listview_item_jhd_gift_list, items, null, new X1BaseListener() {
                                @Override
                                public void onItemClick(X1BaseViewHolder xViewHolder, View v, int i) {
                                }

                                @Override
                                public void onItemLongClick(X1BaseViewHolder xViewHolder, View v, int i) {
                                    L.sdk("...long click =" + i);
                                    currentZPId = items.get(i).id;
                                    warnDelZPDialog.show();
                                }

                                @Override
                                public void viewHolder(X1BaseViewHolder xViewHolder, int i) {
                                    String itemName = items.get(i).itemName;
                                    String productTypeName = items.get(i).productTypeName;
                                    String imageUrl_zp = items.get(i).headImageFull;
                                    double dealPrice = items.get(i).dealPrice;//单价
                                    int quantity = items.get(i).quantity;
                                    xViewHolder.setTextView(R.id.tv_youhuiName, productTypeName);
                                    xViewHolder.setTextView(R.id.tv_gift_name, itemName);
                                    // Gift unit price to two decimals, then the gift quantity
                                    // after a multiplication sign.
                                    xViewHolder.setTextView(R.id.tv_gift_price, "¥" + XNumberUtils.formatDouble(2, dealPrice));
                                    xViewHolder.setTextView(R.id.tv_gift_count, "×" + quantity);
                                    XGlideUtils.loadImage(getActivity(), imageUrl_zp, xViewHolder.getImageView(R.id.iv_gift), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                                }
                            });
                            zpListview.setAdapter(zpAdapter);
                        }
                    } else if (sptype.equals("buyDown")) {
                        // buyDown never shows gift UI; it only rewrites the message when
                        // planStatus is "Y".
                        xViewHolder.getTextView(R.id.tv_get_youhui).setVisibility(View.GONE);//领赠品
                        xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);
                        if (planStatus.equals("Y")) {
                            L.sdk("planTitle.length()=" + planTitle.length());
                            // Titles over 18 characters are cut to their first 16 plus "...", so a
                            // 20-character title shows as 19 characters before the discount text.
                            if (planTitle.length() > 18) {
                                planTitle = planTitle.substring(0, 16) + "...";
                            }
                            xViewHolder.setTextView(R.id.tv_youhuiMessage, planTitle + ",已优惠¥" + XNumberUtils.formatDouble(2, promotionPrice));
                        }
                    } else {
                        //其他优惠类型
                        xViewHolder.getTextView(R.id.tv_get_youhui).setVisibility(View.GONE);
                        xViewHolder.getItemView(R.id.layout_zp_list).setVisibility(View.GONE);
                    }

                }

                //选中状态
                if (!TextUtils.isEmpty(isSelect) && isSelect.equals("Y")) {
                    xViewHolder.setImageView(R.id.iv_gwclist_item_select, R.mipmap.zengpinxuanzhong_hight);
                } else {
                    xViewHolder.setImageView(R.id.iv_gwclist_item_select, R.mipmap.zengpinxuanzhong_normal);
                }

                XGlideUtils.loadImage(getActivity(), headImageFull, xViewHolder.getImageView(R.id.iv_gwclist_item), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
                xViewHolder.setTextView(R.id.tv_gwc_item_name, itemName);
                // The unit price is shown as plain concatenation, while the line total is
                // totalMoney minus promotionPrice to two decimals; for example 100 and 15 give 85.
                xViewHolder.setTextView(R.id.tv_item_price, "¥" + dealPrice);
                xViewHolder.setTextView(R.id.tv_gwc_item_price, "¥" + XNumberUtils.formatDouble(2, totalMoney - promotionPrice));

                //数量
                xViewHolder.getEditText(R.id.et_count).setText("" + quantity);
                // Puts the cursor after the last digit.
                xViewHolder.getEditText(R.id.et_count).setSelection(("" + quantity).length());

                // The cursor stays hidden until the field is touched, and the keyboard is hidden
                // on every bind.
                xViewHolder.getEditText(R.id.et_count).setCursorVisible(false);//默认不显示光标,点左右按钮不会有光标
                api.hideSoftKeyboard(getActivity());//强制隐藏键盘
                xViewHolder.getEditText(R.id.et_count).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Touching the field makes this row the edit target. Returning false lets
                        // the touch continue to the field, so it still takes focus.
                        currentEdittextIndex = i;
                        xViewHolder.getEditText(R.id.et_count).setCursorVisible(true);//显示光标
                        return false;
                    }
                });

                //获取焦点时,监听内容变化
                xViewHolder.getEditText(R.id.et_count).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (myTextWatcher == null) {
                                myTextWatcher = new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        String str_count = editable.toString();

                                        // More than nine digits, or a value above 999999999,
                                        // rewrites the field to 999999999; that setText comes back
                                        // here with nine digits, which pass. Empty or negative
                                        // input stores 0 in list_count without changing the field.
                                        if (!TextUtils.isEmpty(str_count) && str_count.length() > 9 || str_count.length() > 0 && Long.valueOf(str_count) > 999999999) {
                                            toast("已超出数量范围,设置最大允许数量.");
                                            str_count = "999999999";
                                            xViewHolder.getEditText(R.id.et_count).setText(str_count);
                                        } else if (TextUtils.isEmpty(str_count) || !TextUtils.isEmpty(str_count) && Long.valueOf(str_count) < 0) {
                                            str_count = "0";
                                        }

                                        // Writes only while this row is the edit target; the value
                                        // waits in list_count until the next sweep.
                                        if (currentEdittextIndex == i) {
                                            L.sdk("++++++currentEdittextIndex=" + currentEdittextIndex + "," + str_count);
                                            list_count.set(i, Long.valueOf(str_count));
                                        }
                                    }
                                };
                            }
                            xViewHolder.getEditText(R.id.et_count).addTextChangedListener(myTextWatcher);
                        } else {
                            if (myTextWatcher != null) {
                                xViewHolder.getEditText(R.id.et_count).removeTextChangedListener(myTextWatcher);
                                myTextWatcher = null;
                            }
                        }
                    }
                });

                xViewHolder.getEditText(R.id.et_count).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Clears the edit target and calls showOrHideSoftInput; if that closes the
                        // keyboard, the keyboard listener in setView starts the sweep. Returning
                        // true consumes the action.
                        currentEdittextIndex = -1;
                        api.showOrHideSoftInput(getActivity());
                        return true;
                    }
                });
            }
        });

        // A blank footer, 38dp tall, in the list background colour, placed after the last row.
        ImageView imageView_footer = new ImageView(getActivity());
        imageView_footer.setBackgroundColor(Color.parseColor("#f8f8f8"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, api.dp2px(38.0F));
        imageView_footer.setLayoutParams(params);
        adapter.addFootView(imageView_footer);

        return adapter;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                //删除操作
                if (selStatus.equals("all")) {
                    showLoad();
                    apii.delGWC(getActivity(), "Y", null, new XResponseListener<Response_del_gwc>() {
                        @Override
                        public void succeed(Response_del_gwc response_del_gwc) {
                            hideLoad();
                            toast("删除成功.");
                            update();//重新获取数据
                            apii.sendBroadcastToNotifyHYGoodsListUpdate();
                        }

                        @Override
                        public void failed(int failed_code, String failed_msg) {
                            hideLoad();
                            toast(failed_msg);
                        }
                    });
                } else {
                    //选中商品的id
                    List<String> goodIds = new ArrayList<>();
                    for (Bean_GWC_ListItem_shopCart item : list) {
                        String isSelect = item.isSelect;
                        if (isSelect.equals("Y")) {
                            String itemId = item.id;
                            goodIds.add(itemId);
                        }
                    }
                    // With nothing selected, only a message is shown and no request is made.
                    if (goodIds.size() == 0) {
                        toast("请选择商品.");
                    } else {
                        showLoad();//部分删除
                        apii.delGWC(getActivity(), "N", goodIds, new XResponseListener<Response_del_gwc>() {
                            @Override
                            public void succeed(Response_del_gwc response_del_gwc) {
                                hideLoad();
                                toast("删除成功.");
                                update();
                                apii.sendBroadcastToNotifyHYGoodsListUpdate();
                            }

                            @Override
                            public void failed(int failed_code, String failed_msg) {
                                hideLoad();
                                toast(failed_msg);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_jiesuan:
                // Uses ySelQty from the last load. Checkout is queued as doType 2 behind a sweep,
                // so confirmOrderGWC sees counts that are already saved.
                if (ySelQty == 0) {
                    toast("没有选中的商品.");
                } else {
                    doType = 2;
                    showLoad();
                    mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口
                }
                break;
            case R.id.tv_select_all:
                //全选
                showLoad();
                // Sends the opposite of the current select-all state: "N" when all rows are
                // selected, otherwise "Y".
                if (isAllSelect) {
                    setSelectState = "N";
                } else {
                    setSelectState = "Y";
                }

                doType = 1;
                showLoad();
                mHandler.obtainMessage(1, 0).sendToTarget();//轮询调用修改接口
                break;
            case R.id.tv_shoucang:
                //获取选中状态的商品ID
                List<String> goodsIds = new ArrayList<>();
                // Collects the itemId of each selected row for the favourites request.
                for (Bean_GWC_ListItem_shopCart item : list) {
                    String isSelect = item.isSelect;
                    if (isSelect.equals("Y")) {
                        String itemId = item.itemId;
                        goodsIds.add(itemId);
                    }
                }

                //请求收藏
                if (goodsIds.size() == 0) {
                    toast("请选择商品.");
                } else {
                    showLoad();
                    // The type string is passed unchanged to addShouCang.
                    String esType = "MItem";
                    apii.addShouCang(getActivity(), goodsIds, esType, new XResponseListener<Response_shoucang_add>() {
                        @Override
                        public void succeed(Response_shoucang_add response_shoucang_add) {
                            hideLoad();
                            toast("添加收藏成功.");
                        }

                        @Override
                        public void failed(int failed_code, String failed_msg) {
                            hideLoad();
                            toast(failed_msg);
                        }
                    });
                }
                break;
            case R.id.tv_goto_hy:
                // Asks IndexActivity to switch to the fragment at index 1.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity, 1);
                break;
            case R.id.x_titlebar_right_tv_a:
                L.sdk("编辑 onclick...");

                // IndexActivity.isEdit is static and shared, and the broadcast receiver resets it
                // too. Each toggle swaps layout_edit and layout_no_edit and changes the title text
                // and its colour.
                if (IndexActivity.isEdit) {
                    IndexActivity.isEdit = false;
                    getItemView(R.id.layout_edit).setVisibility(View.GONE);
                    getItemView(R.id.layout_no_edit).setVisibility(View.VISIBLE);
                    xTitleBar.setActionbarRightTexts("编辑", "", "");
                    xTitleBar.actionbar_right_tv_a.setTextColor(Color.parseColor(textColor));
                } else {
                    IndexActivity.isEdit = true;
                    getItemView(R.id.layout_edit).setVisibility(View.VISIBLE);
                    getItemView(R.id.layout_no_edit).setVisibility(View.GONE);
                    xTitleBar.setActionbarRightTexts("完成", "", "");
                    xTitleBar.actionbar_right_tv_a.setTextColor(getResources().getColor(R.color.ProjectColor));
                }

                break;
            case R.id.x_titlebar_right_tv_b:
                L.sdk("折叠 onclick...");
                break;
        }
    }

    /**
     * Draws the bottom bar from the load totals and sets isAllSelect for select-all. Buttons are
     * only recoloured when nothing is selected; the click handlers do their own checks.
     */
    private void uiBottomBar(String selStatus, int ySelQty, double ySelMoney, double ySelPromotionMoney, double ySelRealMoney) {
        //显示实付金额
        setTextView(R.id.tv_selrRealPrice, "¥" + XNumberUtils.formatDouble(2, ySelRealMoney));
        // The reduction amount is added to the text only when it is non-zero.
        if (ySelPromotionMoney == 0) {
            setTextView(R.id.tv_selAll, "¥" + XNumberUtils.formatDouble(2, ySelMoney));
        } else {
            setTextView(R.id.tv_selAll, "¥" + XNumberUtils.formatDouble(2, ySelMoney) + "  立减:¥" + XNumberUtils.formatDouble(2, ySelPromotionMoney));
        }
        if (selStatus.equals("all")) {
            isAllSelect = true;
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.zengpinxuanzhong_hight), null, null, null);
        } else {
            isAllSelect = false;
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.zengpinxuanzhong_normal), null, null, null);
        }
        //底部按钮
        if (ySelQty == 0) {
            getTextView(R.id.tv_jiesuan).setBackgroundColor(Color.parseColor("#CCCCCC"));
            getTextView(R.id.tv_shoucang).setBackgroundColor(Color.parseColor("#CCCCCC"));
            getTextView(R.id.tv_del).setBackgroundColor(Color.parseColor("#AAAAAA"));
        } else {
            getTextView(R.id.tv_jiesuan).setBackgroundColor(Color.parseColor("#FB5E2C"));
            getTextView(R.id.tv_shoucang).setBackgroundColor(Color.parseColor("#FB5E2C"));
            getTextView(R.id.tv_del).setBackgroundColor(Color.parseColor("#DB2810"));
        }
        //结算右侧数量
        if (ySelQty > 99) {
            getTextView(R.id.tv_jiesuan).setText("结算(99+)");
        } else {
            getTextView(R.id.tv_jiesuan).setText("结算(" + ySelQty + ")");
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches the fragment
        // afterwards.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerBroadcastReceiver() {
        //注册广播
        api.registerBroadcastReceiver(myBroadcastReceiver, new String[]{"broadcast_action_to_update_GWC_List", MyApplication.Broadcast_Action_Change_JHDFragmentTitle});
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
}
