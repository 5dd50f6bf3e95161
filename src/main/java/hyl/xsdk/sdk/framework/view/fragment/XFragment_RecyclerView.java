/*
 * Builds a pull-to-refresh vertical list screen. initView looks up the bars and hides the
 * empty-data layer, then installs the subclass's adapter through XRecyclerViewHelper. It then
 * hands off to setView and finally triggers the first update(). Subclasses supply the adapter, the
 * divider style, extra view setup and the loading logic, and they share the fields set here.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

/**
 * 列表fragment: 顶部栏 layout_topbar, 底部栏 layout_bottombar, 无数据层 layout_noData(默认隐藏),
 * 浮在列表底部的栏 layout_float_bottombar, 下拉刷新 srfl 里的 RecyclerView.
 * initView: 建 adapter(getRecyclerViewAdapter) 并装上, 然后 setView(view), 最后 update() 做首次加载;
 * 下拉刷新默认调用 update().
 */
public abstract class XFragment_RecyclerView<T> extends XFragment<T> {

    public ViewGroup layout_topbar, layout_bottombar, layout_noData, layout_float_bottombar;
    public SwipeRefreshLayout srfl;
    public RecyclerView recyclerview;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter adapter;

    @Override
    public int getContentView() {
        return R.layout.x_fragment_recyclerview;
    }

    @Override
    public void initView(View view) {
        layout_topbar = view.findViewById(R.id.layout_topbar);
        layout_bottombar = view.findViewById(R.id.layout_bottombar);
        layout_float_bottombar = view.findViewById(R.id.layout_float_bottombar);
        layout_noData = view.findViewById(R.id.layout_noData);
        layout_noData.setVisibility(View.GONE);
        srfl = view.findViewById(R.id.srfl);
        // This is the default pull action; setView runs afterwards and may install its own
        // listener in place of this one.
        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });
        adapter = getRecyclerViewAdapter();
        // 纵向线性排列; 分割线: 高度(像素) > 0 时才画, 颜色 null 为透明
        XRecyclerViewHelper helper = new XRecyclerViewHelper(view, R.id.recyclerview, adapter);
        helper.setLinearToRecyclerView(RecyclerView.VERTICAL, getRecyclerViewDividerHeight(), getRecyclerViewDividerColor());
        // Taken from the helper after setup, so these fields are null until initView reaches this
        // point.
        recyclerview = helper.recyclerView;
        layoutManager = helper.linearLayoutManager;
        // setView runs after the list is wired and before the first load, so anything it adds is
        // in place when data arrives.
        setView(view);
        update();
    }

    public void setSwipeRefreshLayoutIsRefreshing(boolean isRefreshing) {
        // Null-checked because this may be called before initView has found the layout, in which
        // case nothing happens.
        if (srfl != null) {
            srfl.setRefreshing(isRefreshing);
        }
    }

    /**
     * @return 分割线高度, 像素; 0 不画
     */
    public abstract int getRecyclerViewDividerHeight();

    /**
     * @return 分割线颜色 "#RRGGBB"; null 为透明
     */
    public abstract String getRecyclerViewDividerColor();

    public abstract RecyclerView.Adapter getRecyclerViewAdapter();

    /**
     * 列表装好后调用, 加顶部/底部/无数据的View等
     */
    public abstract void setView(View view);

    /**
     * 加载数据(首次和下拉刷新)
     */
    public abstract void update();
}
