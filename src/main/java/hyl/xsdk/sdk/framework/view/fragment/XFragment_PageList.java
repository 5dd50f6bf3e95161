/*
 * Adds page-by-page loading on top of the list fragment. Pull-to-refresh and the first load both
 * go through update(), which advances PageIndex and asks the subclass for that page. A scroll
 * listener calls update() again when scrolling stops on the last item. PageIndex and PageCount are
 * state shared between update() and the subclass, which writes back the page count it learns.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 分页列表fragment: 下拉刷新从第1页重新加载, 列表停在最后一项时加载下一页.
 * 子类在 updateOfPage(page) 里请求该页, 拿到结果后写回 PageIndex / PageCount.
 * update() 只在 PageIndex < PageCount 时加载下一页.
 */
public abstract class XFragment_PageList extends XFragment_RecyclerView {

    /**
     * Updated only in onScrolled, so it stays 0 until the first scroll; with one item the end
     * check 0 + 1 == 1 already passes.
     */
    public int lastVisibleItem;
    /**
     * 只提示一次"没有更多数据"; 请求新一页或停在非末尾时重新允许
     */
    public boolean isBottomListIsShow = true;
    public int PageIndex = 0;
    public int PageCount = 1;//0,1一样

    @Override
    public void setView(View view) {
        // Replaces the refresh listener the parent set in initView, so a pull restarts from page 1
        // instead of calling update() directly.
        srfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                restartToGetFristPage();
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter == null) return;
                // 停止滚动且最后一项可见时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Example: 20 items with last visible index 19 gives 19 + 1 == 20, so the next
                    // page is requested.
                    update();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isBottomListIsShow = true;
                }
            }
        });
        initializeView();
    }

    @Override
    public void update() {
        // 从第0页开始时 PageCount 复位为1, 第一页总会请求; 页码从1开始
        if (PageIndex == 0) {
            PageCount = 1;
        }
        // Trace: after page 1 the subclass sets PageCount to 3; pages 2 and 3 load, then 3 < 3
        // fails and the else branch runs.
        if (PageIndex < PageCount) {
            if (srfl.isEnabled()) {
                // This code stops the spinner only when no page is left; otherwise the subclass
                // stops it, for example with setSwipeRefreshLayoutIsRefreshing(false).
                srfl.setRefreshing(true);
            }
            // Incremented before the response arrives, so another stop at the end while a page is
            // loading requests the following page as well.
            PageIndex++;
            isBottomListIsShow = true;
            updateOfPage(PageIndex);
        } else {
            if (srfl.isEnabled()) {
                srfl.setRefreshing(false);
            }
            if (isBottomListIsShow) {
                isBottomListIsShow = false;
                toast("没有更多数据.");
            }
        }
    }

    /**
     * 回到第0页, 由 update() 重新加载第1页
     */
    public void restartToGetFristPage() {
        PageIndex = 0;
        update();
    }

    /**
     * 请求第 pageIndex 页(从1开始)
     */
    public abstract void updateOfPage(int pageIndex);

    /**
     * 列表装好后调用, 加顶部/底部/无数据的View等
     */
    public abstract void initializeView();
}
