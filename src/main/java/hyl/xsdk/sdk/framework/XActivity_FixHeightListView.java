/*
 * Base screen that shows a list inside a ScrollView between a top and a bottom bar. Subclasses
 * supply the adapter, the divider height, extra setup and data loading. initView looks up the
 * views, applies the divider height and fetches the adapter. It then runs setView, attaches the
 * adapter and calls update last, so update always sees a list already bound to its adapter.
 */
package hyl.xsdk.sdk.framework;

import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.widget.XFixHeightListView;

public abstract class XActivity_FixHeightListView extends XActivity {

    @Override
    public int getContentView() {
        return R.layout.x_layout_general_top_bottom_bar_fixheightlistview;
    }

    public ScrollView scrollView;
    public ViewGroup layout_topbar, layout_bottombar;
    public XFixHeightListView listview;
    public BaseAdapter adapter;

    @Override
    public void initView() {
        layout_topbar = findViewById(R.id.layout_topbar);
        layout_bottombar = findViewById(R.id.layout_bottombar);
        scrollView = findViewById(R.id.scrollView);
        listview = findViewById(R.id.fixheightlistview);
        listview.setDividerHeight(getListViewDividerHeight());
        adapter = getListViewAdapter();
        setView();
        listview.setAdapter(adapter);
        update();
    }

    public abstract BaseAdapter getListViewAdapter();

    public abstract int getListViewDividerHeight();

    public abstract void setView();

    public abstract void update();
}
