/*
 * Paged list screen on top of the RecyclerView base. Pull-to-refresh restarts at page one, and
 * letting the list come to rest with its last item visible asks update for the next page.
 * PageIndex counts pages requested and PageCount caps it. isBottomListIsShow lets the end-of-data
 * toast show once per stay at the bottom.
 */
package hyl.xsdk.sdk.framework.view.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class XActivity_PageList extends XActivity_RecyclerView {

    public int lastVisibleItem;
    public boolean isBottomListIsShow = true;
    /**
     * 1-based number of the last page requested; 0 means none yet, so the next update asks for
     * page 1.
     */
    public int PageIndex = 0;
    public int PageCount = 1;//0,1一样

    @Override
    public void setView(){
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
                // With 20 items the last position is 19, so 19 + 1 == 20 triggers loading; coming
                // to rest anywhere else re-arms the toast.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    update();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 != adapter.getItemCount()) {
                    isBottomListIsShow = true;
                }
            }
        });
        initializeView();
    }

    @Override
    public void update() {
        // Resetting PageCount forces page 1 to be requested even if PageCount was left at 0. With
        // PageCount 3, successive calls request pages 1, 2 and 3; the fourth only stops the
        // spinner and toasts.
        if (PageIndex == 0) {
            PageCount = 1;
        }
        if (PageIndex < PageCount) {
            if (srfl.isEnabled()) {
                srfl.setRefreshing(true);
            }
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

    public void restartToGetFristPage() {
        PageIndex = 0;
        update();
    }

    public abstract void updateOfPage(int page);

    public abstract void initializeView();
}
