/*
 * Holds the item list, the layout and the selection state for a flow layout view. getView inflates
 * one item and hands a holder to the listener, which binds it with the item's selected flag. A tap
 * goes through clickItem, which updates sp_selects, reports the change, asks flowView to rebuild
 * and then reports the click.
 */
package hyl.xsdk.sdk.framework.view.subview.flowview;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * XFlowListView 的 adapter: 每项用一个布局, 点击(和选择)回调给 X1Listener_X1FlowView.
 * 数据列表由使用者持有, 改动后调用 notifyDataSetChanged().
 */
public class X1Adapter_X1FlowView_Base<T> {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_SINGLE = 1;
    public static final int SELECT_MULTIPLE = 2;

    protected int itemLayout;
    protected List<T> data;
    protected int selectMode;
    protected X1Listener_X1FlowView listener;
    /**
     * 位置 -> 是否选中
     */
    public SparseBooleanArray sp_selects = new SparseBooleanArray();
    /**
     * 装了本 adapter 的 XFlowListView
     */
    XFlowListView flowView;

    /**
     * @param selectedPositions 开始时选中的位置, 可以为null
     * @param selectMode        SELECT_NONE / SELECT_SINGLE / SELECT_MULTIPLE
     */
    public X1Adapter_X1FlowView_Base(int R_layout, int[] selectedPositions, List<T> data, int selectMode, X1Listener_X1FlowView listener) {
        this.itemLayout = R_layout;
        this.data = data;
        this.selectMode = selectMode;
        this.listener = listener;
        if (selectedPositions != null) {
            for (int pos : selectedPositions) {
                // Duplicate positions simply set true again, and positions are not checked against
                // the data size.
                sp_selects.put(pos, true);
            }
        }
    }

    public int getCount() {
        // A null list counts as empty, so no items are built.
        return data == null ? 0 : data.size();
    }

    /**
     * 建第 pos 项的View并绑定数据
     */
    View getView(ViewGroup parent, final int pos) {
        // A new view is inflated on every call; nothing is recycled.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        final X1ViewHolder_X1FlowView_Base holder = new X1ViewHolder_X1FlowView_Base(itemView);
        listener.viewHolder(holder, this, pos, selectMode, sp_selects.get(pos));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(holder, pos);
            }
        });
        return itemView;
    }

    private void clickItem(X1ViewHolder_X1FlowView_Base holder, int pos) {
        if (selectMode != SELECT_NONE) {
            // Absent positions read as false. Single mode clears first, so tapping the selected
            // item leaves none selected. Example: with 2 selected, tapping 4 selects only 4, and
            // tapping 4 again selects none. Any mode other than 0 or 1 toggles like multiple mode.
            boolean select = !sp_selects.get(pos);
            if (selectMode == SELECT_SINGLE) {
                sp_selects.clear();
            }
            sp_selects.put(pos, select);
            // onItemSelect sees the updated array before the items are rebuilt.
            listener.onItemSelect(this, sp_selects, pos);
            notifyDataSetChanged();
        }
        listener.onItemClick(holder, this, pos);
    }

    /**
     * 按当前数据重建 XFlowListView 的全部项
     */
    public void notifyDataSetChanged() {
        if (flowView != null) {
            flowView.updateViews();
        }
    }
}
