/*
 * Sets up a RecyclerView found by id in a view or an activity. One of the two layout methods picks
 * a linear or grid LayoutManager, keeps it in linearLayoutManager, and only then attaches the
 * adapter. The constructors only look up the view and hold the adapter, so nothing shows until a
 * layout method runs.
 */
package hyl.xsdk.sdk.framework.view.support.recyclerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 把 adapter 装到界面里的一个 RecyclerView 上, 再用 setLinearToRecyclerView / setGridToRecyclerView 设置排列.
 */
public class XRecyclerViewHelper {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * 线性或网格(GridLayoutManager 也是 LinearLayoutManager)的 LayoutManager, 设置排列后才有
     */
    public LinearLayoutManager linearLayoutManager;

    /**
     * @param rootView 含有 RecyclerView 的布局
     */
    public XRecyclerViewHelper(View rootView, int R_id_recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = rootView.findViewById(R_id_recyclerView);
        this.adapter = adapter;
    }

    public XRecyclerViewHelper(Activity activity, int R_id_recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = activity.findViewById(R_id_recyclerView);
        this.adapter = adapter;
    }

    /**
     * 线性排列
     *
     * @param orientation   RecyclerView.HORIZONTAL(0) / VERTICAL(1)
     * @param dividerHeight 分割线粗细, 像素; 0 不画
     * @param dividerColor  分割线颜色 "#RRGGBB", null 为透明
     */
    public void setLinearToRecyclerView(int orientation, int dividerHeight, String dividerColor) {
        // false: items are not laid out in reverse.
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), orientation, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no positive height, no decoration is added and dividerColor is ignored.
        if (dividerHeight > 0) {
            GradientDrawable divider = new GradientDrawable();
            // Color.parseColor throws on a string it cannot parse.
            divider.setColor(dividerColor == null ? Color.TRANSPARENT : Color.parseColor(dividerColor));
            // Both sizes are set, so the same drawable works as a horizontal or a vertical
            // divider.
            divider.setSize(dividerHeight, dividerHeight);
            DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), orientation);
            decoration.setDrawable(divider);
            // Each call adds another decoration on top of any added before.
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 网格排列
     *
     * @param spanCount               每行(纵向时)的格数
     * @param orientation             RecyclerView.HORIZONTAL(0) / VERTICAL(1)
     * @param reverseLayout           是否倒序排列
     * @param isNestedScrollingEnabled false: 放在 ScrollView 里时由外层滚动
     */
    public void setGridToRecyclerView(int spanCount, int orientation, boolean reverseLayout, boolean isNestedScrollingEnabled) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount, orientation, reverseLayout);
        // Kept in linearLayoutManager because GridLayoutManager extends it, so callers use one
        // field for either arrangement.
        linearLayoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        // The adapter is attached after the manager, so the first layout already uses the grid.
        recyclerView.setAdapter(adapter);
    }
}
