/*
 * ListView adapter that inflates one item layout and hands binding and clicks to an X1BaseListener
 * through an X1ViewHolder_RecyclerView_ListView. A new holder is made only when ListView supplies
 * no recycled view, and it is kept in that view's tag. A recycled view reuses its holder, which is
 * then rebound to the new position.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 的通用 adapter: 一个项布局, 回调给 X1BaseListener.
 * 项的 holder 是 X1ViewHolder_RecyclerView_ListView, 存在根View的 tag 里.
 */
public class X1Adapter_ListView extends BaseAdapter {

    private int itemLayout;
    private List<?> data;
    private int[] childrenView;
    private X1BaseListener listener;

    /**
     * @param childrenView 要点击的子View id, 可以为null
     */
    public X1Adapter_ListView(int R_layout, List<?> data, int[] childrenView, X1BaseListener listener) {
        this.itemLayout = R_layout;
        this.data = data;
        this.childrenView = childrenView;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        X1ViewHolder_RecyclerView_ListView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            holder = new X1ViewHolder_RecyclerView_ListView(convertView, childrenView, listener);
            convertView.setTag(holder);
        } else {
            // Recycled views come from the branch above, so their tag is always the holder stored
            // there.
            holder = (X1ViewHolder_RecyclerView_ListView) convertView.getTag();
        }
        // 不在 RecyclerView 里, 点击时用这个位置
        holder.itemPosition = position;
        if (listener != null) {
            listener.viewHolder(holder, position);
        }
        return convertView;
    }
}
