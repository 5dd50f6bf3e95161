/*
 * Callbacks an XFlowListView adapter makes: binding an item, reporting a click, and, when a select
 * mode is on, reporting the new selection.
 */
package hyl.xsdk.sdk.framework.view.subview.flowview;

import android.util.SparseBooleanArray;

/**
 * XFlowListView 的 adapter 回调
 */
public interface X1Listener_X1FlowView {

    /**
     * 绑定第 pos 项的数据
     *
     * @param state    adapter 的选择模式(X1Adapter_X1FlowView_Base.SELECT_*)
     * @param selected 该项是否选中
     */
    void viewHolder(X1ViewHolder_X1FlowView_Base holder, X1Adapter_X1FlowView_Base adapter, int pos, int state, boolean selected);

    /**
     * Receives the clicked item's holder and its index pos in the adapter.
     */
    void onItemClick(X1ViewHolder_X1FlowView_Base holder, X1Adapter_X1FlowView_Base adapter, int pos);

    /**
     * 选择模式不为 SELECT_NONE 时, 点击改变选中状态后回调
     *
     * @param sp_selects 位置 -> 是否选中
     */
    void onItemSelect(X1Adapter_X1FlowView_Base adapter, SparseBooleanArray sp_selects, int pos);
}
