/*
 * Item holder for XAdapter_RecyclerView and XAdapter_ListView. It listens for clicks itself and
 * forwards them, with the item's position, to an XAdapterListener_RecyclerView_ListView.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * XAdapter_RecyclerView / XAdapter_ListView 的项 holder: 查找/设置View的方法来自 X1BaseViewHolder,
 * 根View和 childrenView 的点击回调给 XAdapterListener_RecyclerView_ListView.
 */
public class XViewHolder_RecyclerView_ListView extends X1BaseViewHolder {

    public XAdapterListener_RecyclerView_ListView adapterListener;

    public XViewHolder_RecyclerView_ListView(View rootView, int[] childrenView, XAdapterListener_RecyclerView_ListView adapterListener) {
        // Passes null as the parent's listener; this class reports clicks through adapterListener
        // instead.
        super(rootView, childrenView, null);
        this.adapterListener = adapterListener;
        rootView.setOnClickListener(this);
        // Without child ids, only the root view is clickable.
        if (childrenView == null) return;
        for (int id : childrenView) {
            View child = getItemView(id);
            // 列表、回收和滚动View不设置点击
            if (child != null && !(child instanceof AbsListView) && !(child instanceof RecyclerView) && !(child instanceof ScrollView)) {
                // A child id not found under the root is skipped.
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (adapterListener != null) {
            // 在 ListView 里没有 adapter 位置, 用 itemPosition
            adapterListener.onItemClick(this, v, getAdapterPosition() == RecyclerView.NO_POSITION ? itemPosition : getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long click is not consumed.
        return false;
    }
}
