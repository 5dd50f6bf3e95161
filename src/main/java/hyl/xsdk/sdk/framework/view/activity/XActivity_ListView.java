/*
 * Base screen with a ListView inside a SwipeRefreshLayout between top and bottom bars. initView
 * hides both cover layers, wires pull-to-refresh to update and applies the divider height. It gets
 * the adapter, runs setView before attaching the adapter, then calls update once for the first
 * load. The setSwipeRefreshLayout helpers let subclasses change the refresh listener, the enabled
 * state and the spinner afterwards.
 */
package hyl.xsdk.sdk.framework.view.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ListView;

public abstract class XActivity_ListView extends XActivity {
    @Override
    public int getContentView() {
        return R.layout.x_layout_general_top_bottom_bar_listview;
    }

    public ViewGroup
            layout_topbar, layout_bottombar, layout_cover1, layout_cover2;
    public ListView listview;
    public XAdapter_ListView adapter;
    public SwipeRefreshLayout srfl;

    @Override
    public void initView() {
        layout_topbar = findViewById(R.id.layout_topbar);
        layout_bottombar = findViewById(R.id.layout_bottombar);
        layout_cover1 = findViewById(R.id.layout_cover1);
        // Both cover layers start GONE, so they take no space until made visible.
        layout_cover1.setVisibility(View.GONE);
        layout_cover2 = findViewById(R.id.layout_cover2);
        layout_cover2.setVisibility(View.GONE);
        srfl = findViewById(R.id.srfl);
        // Default listener: a pull reloads through update, and setSwipeRefreshLayoutListener
        // replaces it.
        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });
        listview = findViewById(R.id.listview);
        listview.setDividerHeight(getListViewDividerHeight());
        adapter = getListViewAdapter();
        setView();
        listview.setAdapter(adapter);
        update();
    }

    public void setSwipeRefreshLayoutListener(SwipeRefreshLayout.OnRefreshListener swipeRefreshLayoutListener) {
        // srfl is only assigned in initView, so these helpers do nothing when called before it.
        if (srfl != null) {
            srfl.setOnRefreshListener(swipeRefreshLayoutListener);
        }
    }

    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        if (srfl != null) {
            srfl.setEnabled(isEnable);
        }
    }

    public void setSwipeRefreshLayoutIsRefreshing(boolean isRefreshing) {
        if (srfl != null) {
            srfl.setRefreshing(isRefreshing);
        }
    }

    public abstract int getListViewDividerHeight();

    public abstract XAdapter_ListView getListViewAdapter();

    public abstract void setView();

    public abstract void update();
}
