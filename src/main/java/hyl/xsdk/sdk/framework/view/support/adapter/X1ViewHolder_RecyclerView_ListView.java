/*
 * Holder that turns clicks into X1BaseListener item events. The listener constructor registers
 * this holder for click and long click on the root view. It does the same for each listed child
 * view that is not a list, RecyclerView or ScrollView. Each event reports the clicked view plus a
 * data position. When the holder is built with a header/footer adapter, header rows are subtracted
 * so positions index the data.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 封装RecyclerView点击事件等
 * <p/>
 * 这里使用了类似ListView的接口
 */
public class X1ViewHolder_RecyclerView_ListView extends X1BaseViewHolder {

    public X1Adapter_RecyclerView_addHeaderFooter adapter;

    public X1ViewHolder_RecyclerView_ListView(View itemView) {
        // This constructor registers no listeners, so clicks on the row do nothing through this
        // holder.
        super(itemView);
    }

    public X1ViewHolder_RecyclerView_ListView(View rootView, int[] childrenView, X1BaseListener listener) {
        super(rootView, childrenView, listener);
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
        if (childrenView == null) return;
        for (int i = 0, size = childrenView.length; i < size; i++) {
            View itemview = getItemView(childrenView[i]);
            if (!(itemview instanceof AbsListView) && !(itemview instanceof RecyclerView) && !(itemview instanceof ScrollView)) {
                getItemView(childrenView[i]).setOnClickListener(this);
                getItemView(childrenView[i]).setOnLongClickListener(this);
            }
        }
    }

    public X1ViewHolder_RecyclerView_ListView(X1Adapter_RecyclerView_addHeaderFooter adapter, View rootView, int[] childrenView, X1BaseListener listener) {
        this(rootView, childrenView, listener);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (adapter == null) {
                listener.onItemClick(this, v, getAdapterPosition() == RecyclerView.NO_POSITION ? itemPosition : getAdapterPosition());
            } else {
                // Example: with 2 headers, a holder at adapter position 5 reports 3. When the
                // holder has no adapter position (NO_POSITION), the stored itemPosition is used
                // unchanged, without subtracting headers.
                listener.onItemClick(this, v, getAdapterPosition() == RecyclerView.NO_POSITION ? itemPosition : getAdapterPosition() - adapter.getHeadersCount());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            if (adapter == null) {
                listener.onItemLongClick(this, v, getAdapterPosition() == RecyclerView.NO_POSITION ? itemPosition : getAdapterPosition());
            } else {
                listener.onItemLongClick(this, v, getAdapterPosition() == RecyclerView.NO_POSITION ? itemPosition : getAdapterPosition() - adapter.getHeadersCount());
            }
        }
        // Returning true consumes the long press, so no plain click follows it, even when no
        // listener is set.
        return true;
    }
}
