package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.View;

/**
 * XAdapter_RecyclerView / XAdapter_ListView 的回调
 */
public interface XAdapterListener_RecyclerView_ListView {

    /**
     * 绑定第 position 项的数据
     */
    void viewHolder(XViewHolder_RecyclerView_ListView holder, int position);

    /**
     * 点击了项的根View或 childrenView 中的一个(view 为被点的那个)
     */
    void onItemClick(XViewHolder_RecyclerView_ListView holder, View view, int position);
}
