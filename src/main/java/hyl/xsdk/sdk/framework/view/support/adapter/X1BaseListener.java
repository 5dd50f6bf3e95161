/*
 * Callbacks the X1 adapters make to bind an item and to report clicks and long clicks on an item's
 * root view or on chosen child views.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.View;

/**
 * X1Adapter_ListView / X1Adapter_RecyclerView_addHeaderFooter 的回调
 */
public interface X1BaseListener {

    /**
     * 绑定第 position 项的数据
     */
    void viewHolder(X1BaseViewHolder holder, int position);

    /**
     * 点击了项的根View或 childrenView 中的一个(view 为被点的那个)
     */
    void onItemClick(X1BaseViewHolder holder, View view, int position);

    void onItemLongClick(X1BaseViewHolder holder, View view, int position);
}
