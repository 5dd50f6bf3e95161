/*
 * RecyclerView adapter that inflates one layout per holder and leaves binding and clicks to an
 * XAdapterListener_RecyclerView_ListView. All holders share one view type, so RecyclerView may
 * reuse any holder for any position.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 的通用 adapter: 一个项布局, 回调给 XAdapterListener_RecyclerView_ListView.
 */
public class XAdapter_RecyclerView extends RecyclerView.Adapter<XViewHolder_RecyclerView_ListView> {

    private List<?> data;
    private int itemLayout;
    private int[] childrenView;
    private XAdapterListener_RecyclerView_ListView listener;

    /**
     * @param childrenView 要点击的子View id, 可以为null
     */
    public XAdapter_RecyclerView(List<?> data, int R_layout, int[] childrenView, XAdapterListener_RecyclerView_ListView listener) {
        this.data = data;
        this.itemLayout = R_layout;
        this.childrenView = childrenView;
        this.listener = listener;
    }

    @Override
    public XViewHolder_RecyclerView_ListView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new XViewHolder_RecyclerView_ListView(itemView, childrenView, listener);
    }

    @Override
    public void onBindViewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
        // Stored so the holder can still report a position when getAdapterPosition has none.
        holder.itemPosition = position;
        if (listener != null) {
            listener.viewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return data == null ? 0 : data.size();
    }
}
