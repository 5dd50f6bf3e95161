/*
 * ListView adapter that inflates one item layout and hands binding and clicks to an
 * XAdapterListener_RecyclerView_ListView through an XViewHolder_RecyclerView_ListView. A holder is
 * created only with a newly inflated row and is stored in that row's tag. A recycled row reuses
 * its holder, which is then pointed at the new position.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 的通用 adapter: 一个项布局, 回调给 XAdapterListener_RecyclerView_ListView.
 * 项的 holder 存在根View的 tag 里.
 */
public class XAdapter_ListView extends BaseAdapter {

    private int itemLayout;
    private List<?> data;
    private int[] childrenView;
    private XAdapterListener_RecyclerView_ListView listener;

    /**
     * @param childrenView 要点击的子View id, 可以为null
     */
    public XAdapter_ListView(int R_layout, List<?> data, int[] childrenView, XAdapterListener_RecyclerView_ListView listener) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XViewHolder_RecyclerView_ListView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            holder = new XViewHolder_RecyclerView_ListView(convertView, childrenView, listener);
            convertView.setTag(holder);
        } else {
            // Every row this adapter returns was tagged with its holder above, so the cast holds.
            holder = (XViewHolder_RecyclerView_ListView) convertView.getTag();
        }
        // Set on every call, reused row or not, because a recycled holder still carries the
        // position of the row it showed last; its click handler reads this value.
        holder.itemPosition = position;
        if (listener != null) {
            listener.viewHolder(holder, position);
        }
        return convertView;
    }
}
