/*
 * RecyclerView adapter that shows the data items from one inflated layout, followed by any views
 * added with addFootView. Positions below the data count are data items and are bound through
 * X1BaseListener. Each footer gets its own view type, so onCreateViewHolder can map the type back
 * to that footer's index and wrap that exact view.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用 adapter: 一个项布局, 回调给 X1BaseListener; 数据项后面可以加底部View(addFootView).
 */
public class X1Adapter_RecyclerView_addHeaderFooter extends RecyclerView.Adapter<X1ViewHolder_RecyclerView_ListView> {

    /**
     * 底部View的 viewType 从这里开始, 第 i 个为 TYPE_FOOTER + i
     */
    private static final int TYPE_FOOTER = 100000;

    private List<?> data;
    private int itemLayout;
    private int[] childrenView;
    private X1BaseListener listener;
    private List<View> footViews = new ArrayList<>();

    /**
     * @param childrenView 要点击的子View id, 可以为null
     */
    public X1Adapter_RecyclerView_addHeaderFooter(List<?> data, int R_layout, int[] childrenView, X1BaseListener listener) {
        this.data = data;
        this.itemLayout = R_layout;
        this.childrenView = childrenView;
        this.listener = listener;
    }

    /**
     * 在所有数据项后面加一个View
     */
    public void addFootView(View footView) {
        footViews.add(footView);
        // A full refresh is needed because the item count and the footer view types both change.
        notifyDataSetChanged();
    }

    /**
     * 头部View的个数; 本adapter不加头部, 为0 (holder 用它把位置换算成数据位置)
     */
    public int getHeadersCount() {
        return 0;
    }

    private int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        // E.g. with 3 data items and 2 footers, positions 0 to 2 give type 0, position 3 gives
        // TYPE_FOOTER, and position 4 gives TYPE_FOOTER + 1.
        return position < dataCount ? 0 : TYPE_FOOTER + position - dataCount;
    }

    @Override
    public X1ViewHolder_RecyclerView_ListView onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            // Wraps the added view as it is rather than inflating a new one; a footer holder gets
            // no listener or child ids.
            return new X1ViewHolder_RecyclerView_ListView(footViews.get(viewType - TYPE_FOOTER));
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        // The data-item holder also gets this adapter, along with the click ids and the listener.
        return new X1ViewHolder_RecyclerView_ListView(this, itemView, childrenView, listener);
    }

    @Override
    public void onBindViewHolder(X1ViewHolder_RecyclerView_ListView holder, int position) {
        // Footer holders are not bound: their views show just as they were added.
        if (position < getDataCount()) {
            holder.itemPosition = position;
            if (listener != null) {
                listener.viewHolder(holder, position);
            }
        }
    }
}
