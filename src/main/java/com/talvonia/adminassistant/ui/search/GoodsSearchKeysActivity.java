/*
 * Search entry screen: it lists recent search keywords in a flow view and starts a keyword search.
 * Tapping a keyword, pressing the keyboard's search action, or tapping the search icon each open
 * GoodsSearchListActivity with the keyword as a serializable extra. The keyword list is fetched
 * once when the view is set up and refilled in place.
 */
package com.talvonia.adminassistant.ui.search;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.search.Bean_search_key;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_keys;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.subview.flowview.X1Adapter_X1FlowView;
import hyl.xsdk.sdk.framework.view.subview.flowview.X1Adapter_X1FlowView_Base;
import hyl.xsdk.sdk.framework.view.subview.flowview.X1Listener_X1FlowView;
import hyl.xsdk.sdk.framework.view.subview.flowview.X1ViewHolder_X1FlowView_Base;
import hyl.xsdk.sdk.framework.view.subview.flowview.XFlowListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchKeysActivity extends BaseActivity {

    /**
     * The flow-view callbacks read this list by position, so it is kept as one instance and
     * changed only by clear and add, followed by a notify.
     */
    List<Bean_search_key> list_lastSearchKeys = new ArrayList<>();
    X1Adapter_X1FlowView adapter_lastSearchKeysView;
    @Override
    public int getContentView() {
        return R.layout.a_activity_hy_search;
    }

    @Override
    public void setView() {
        setXTitleBar_Hide();
        XFlowListView lastSearchKeysView = getItemView(R.id.lastSearchKeysView);
        lastSearchKeysView.setAdapter(adapter_lastSearchKeysView = new X1Adapter_X1FlowView(R.layout.d_xflowview_item_textview,
                null
                ,list_lastSearchKeys,0,new X1Listener_X1FlowView() {
            @Override
            public void viewHolder(X1ViewHolder_X1FlowView_Base holder, X1Adapter_X1FlowView_Base adapter, int pos, int state, boolean selected) {
                String name = list_lastSearchKeys.get(pos).keyWord;
                holder.setTextView(R.id.tv_tag,name);
            }
            @Override
            public void onItemClick(X1ViewHolder_X1FlowView_Base holder, X1Adapter_X1FlowView_Base adapter, int pos) {
                // A stored keyword is used as-is, with no empty check, unlike typed input.
                api.startActivitySerializable(GoodsSearchKeysActivity.this, GoodsSearchListActivity.class,true, list_lastSearchKeys.get(pos).keyWord);
            }
            @Override
            public void onItemSelect(X1Adapter_X1FlowView_Base adapter, SparseBooleanArray sp_selects, int pos) {
            }
        }));

        // Makes the keyboard's action key a search key, which is handled by the listener below.
        getEditText(R.id.et_search).setImeOptions(EditorInfo.IME_ACTION_SEARCH );
        getEditText(R.id.et_search).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String str_searchKey = getStringByEditText(R.id.et_search);
                if (TextUtils.isEmpty(str_searchKey)) {
                    toast("请输入搜索内容.");
                    // Returning false leaves the action unconsumed, so the keyboard acts as
                    // default while the empty-input toast shows.
                    return false;
                }
                // Only this path calls showOrHideSoftInput before leaving; the icon path at 505
                // does not.
                api.showOrHideSoftInput(activity);
                api.startActivitySerializable(activity, GoodsSearchListActivity.class,true, str_searchKey);
                return true;
            }
        });
        update();
    }

    private void update(){

        // Requests recent keys with the argument 10; the view keeps whatever list the server
        // returns.
        apii.getSearchKeys(this, 10,new XResponseListener<Response_search_keys>() {
            @Override
            public void succeed(Response_search_keys response_search_keys) {
                // A null response or null DataLine keeps the previous keywords shown; only a
                // non-null list replaces them.
                if(response_search_keys != null){
                    List<Bean_search_key> DataLine = response_search_keys.DataLine;
                    if(DataLine != null){
                        list_lastSearchKeys.clear();
                        for (Bean_search_key item: DataLine){
                            list_lastSearchKeys.add(item);
                        }
                        adapter_lastSearchKeysView.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void failed(int status, String msg) {
                toast(msg);
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.iv_back1,R.id.iv_search};
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back1:
                finish();
                break;
            case R.id.iv_search:
                // Same empty check as the keyboard action, so both ways of starting a search
                // reject blank input alike.
                final String str_searchKey = getStringByEditText(R.id.et_search);
                if(TextUtils.isEmpty(str_searchKey)){
                    toast("请输入搜索内容.");
                    return;
                }
                api.startActivitySerializable(this, GoodsSearchListActivity.class,true, str_searchKey);
                break;
            default:break;
        }
    }
}
