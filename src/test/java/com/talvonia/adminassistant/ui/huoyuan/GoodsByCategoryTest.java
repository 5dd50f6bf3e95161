/*
 * Tests for the 分类 tab on the home screen, which builds one goods list per goods type. Setup logs
 * in, waits for both type tabs, then opens the tab. goodsOf waits on a type's list until it shows
 * exact row names. Other helpers scroll the list to load further pages or open the add screen from
 * a row's "+". The tests change the test server's state mid-run, such as page size, stock, prices
 * and goods types, to check paging, a retried page, the add screen's total and stock refusal.
 */
package com.talvonia.adminassistant.ui.huoyuan;

import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static com.talvonia.adminassistant.ui.ScreenViews.names;
import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.ScanActivity;
import com.talvonia.adminassistant.ui.index.FLFragment;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.search.GoodsSearchKeysActivity;
import com.talvonia.adminassistant.ui.web.FLGoodsDetalWebViewActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsItem;

/** 分类 tab: goods types as tabs, a type's goods page by page, and adding goods to the purchase list. */
@RunWith(RobolectricTestRunner.class)
public class GoodsByCategoryTest extends ApiTestSupport {

    /**
     * Built fresh in setup for each test.
     */
    private IndexActivity index;

    @Before
    public void openCategoryTab() {
        // The type list is cached in a static field, so it is cleared to make the tab ask the
        // server again.
        FLFragment.response_HYGoodsTypeList = null;
        logIn();
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // the tab asks for the types when created; tapping it once they are in asks no more
        idleUntil(() -> index.flFragment.fragments.size() == 2);
        // The footer's second button opens the category tab.
        index.findViewById(R.id.layout_xfooterbar_2).performClick();
    }

    /** The goods list of the type tab at position; waits for the given row names. */
    private HYGoodsItemListFragment goodsOf(int tab, String... names) {
        HYGoodsItemListFragment f = (HYGoodsItemListFragment) index.flFragment.fragments.get(tab);
        // Waits for the view to exist and for the visible rows to equal the names exactly, in
        // order. With no names, it waits for an empty list.
        idleUntil(() -> f.getView() != null && names(rows(f)).equals(List.of(names)));
        return f;
    }

    private static RecyclerView rows(HYGoodsItemListFragment f) {
        // The right-hand list holds the goods, while the left list holds the sub-types.
        return f.getView().findViewById(R.id.listview_right);
    }

    /** Scrolls the list to its end as the user does, so the next page loads. */
    private static void scrollToEnd(RecyclerView rv) {
        // A small scroll, with a second of clock time for it to settle, fires the list's
        // load-more.
        rv.smoothScrollBy(0, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void typesShowAsTabsAndTheChosenSubTypeListsItsGoodsPageByPage() {
        // Tabs follow the order of the types the server returns.
        assertEquals("饮料", index.flFragment.tabLayout.getTabAt(0).getText());
        assertEquals("零食", index.flFragment.tabLayout.getTabAt(1).getText());
        index.flFragment.tabLayout.getTabAt(1).select();
        goodsOf(1, "苏打饼干 400g×10", "夹心饼干 300g×12");
        index.flFragment.tabLayout.getTabAt(0).select();
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        // Set only after the first type's goods have loaded, so every later load gets one goods
        // per page.
        server.setPageSize(1);
        ListView left = f.getView().findViewById(R.id.listview_left);
        // The first type has two sub-types.
        assertEquals(2, left.getCount());

        // A fresh row for the second sub-type is built and clicked, which loads its goods from
        // page 1.
        left.getAdapter().getView(1, null, left).performClick();
        f = goodsOf(0, "橙汁 1L×12");
        // The first scroll appends page 2. The second finds nothing more and shows the toast.
        scrollToEnd(rows(f));
        goodsOf(0, "橙汁 1L×12", "苹果汁 1L×12");
        scrollToEnd(rows(f));
        assertEquals("没有更多数据.", ShadowToast.getTextOfLatestToast());

        // The search box and the scan icon each open their own screen from the home screen.
        index.flFragment.getView().findViewById(R.id.layout_search_2).performClick();
        next(index, GoodsSearchKeysActivity.class);
        index.flFragment.getView().findViewById(R.id.iv_shaomiao_2).performClick();
        next(index, ScanActivity.class);
    }

    @Test
    public void aPageThatFailedToComeLoadsOnTheNextScroll() {
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        server.setPageSize(1);
        ListView left = f.getView().findViewById(R.id.listview_left);
        left.getAdapter().getView(1, null, left).performClick();
        goodsOf(0, "橙汁 1L×12");

        // The scroll runs inside failThenAskAgain. The list must still reach both names
        // afterwards, so the failed page is requested again.
        failThenAskAgain(() -> scrollToEnd(rows(f)));
        goodsOf(0, "橙汁 1L×12", "苹果汁 1L×12");
    }

    @Test
    public void aTypeWithoutSubTypesShowsNoGoodsWhenTheGoodsChange() {
        // The server state is locked while it is changed, as every edit of it in these tests does.
        synchronized (server.state()) {
            JsonObject type = new JsonObject();
            type.addProperty("ParentName", "日用");
            // An empty TypeList gives a type with no sub-types.
            type.add("TypeList", new JsonArray());
            server.state().goodsTypes.add(type);
        }
        // Reloads the types, so a third tab appears for the new type.
        index.flFragment.updateData();
        idleUntil(() -> index.flFragment.fragments.size() == 3);
        index.flFragment.tabLayout.getTabAt(2).select();
        HYGoodsItemListFragment f = goodsOf(2);
        ListView left = f.getView().findViewById(R.id.listview_left);
        assertEquals(0, left.getCount());

        // With no sub-type chosen, a goods update must leave the right list empty.
        apii.sendBroadcastToNotifyHYGoodsListUpdate(); // as after a cart change
        idleFor(500);
        assertTrue(f.list_right.isEmpty());
    }

    /** Clicks the row's view (the "+" or the row) and returns the screen it starts. */
    private Intent click(HYGoodsItemListFragment f, int row, int viewId) {
        // A viewId of 0 means the row itself is clicked.
        View item = rows(f).getChildAt(row);
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        // Screens started from the tab's fragment are queued on the home screen, so the intent is
        // read from index.
        return next(index);
    }

    /**
     * Builds the add screen and waits for its spec fragment to load the goods detail, because the
     * total shown depends on it.
     */
    private HYGoodsItemRightListViewItemAddActivity addScreen(Intent intent) {
        HYGoodsItemRightListViewItemAddActivity add =
                Robolectric.buildActivity(HYGoodsItemRightListViewItemAddActivity.class, intent).setup().get();
        HYGoodsItemRightListViewItemAdd_GuiGe_Fragment guige = (HYGoodsItemRightListViewItemAdd_GuiGe_Fragment)
                add.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        idleUntil(() -> guige.goodsItemDetail != null);
        return add;
    }

    @Test
    public void plusOnARowAddsTheChosenQuantityToTheCartAndTheRowShowsIt() {
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        Intent detail = click(f, 1, 0);
        assertEquals(FLGoodsDetalWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the row opens the detail page for that row's code.
        assertEquals("6900000000028", detail.getStringExtra("0"));

        HYGoodsItemRightListViewItemAddActivity add = addScreen(click(f, 0, R.id.iv_add_item));
        assertEquals("可乐 330ml×24", text(add, R.id.tv_itemName));
        add.findViewById(R.id.iv_count_jia).performClick();
        // Two taps on plus give 2 × 48.00 = 96.00.
        add.findViewById(R.id.iv_count_jia).performClick();
        assertEquals("2", text(add, R.id.et_count));
        assertEquals("96.00", text(add, R.id.tv_item_select_price));
        add.findViewById(R.id.bt_ok).performClick();
        idleUntil(add::isFinishing);
        assertEquals(Integer.valueOf(2), server.cartLines(USER).get(COLA));

        // The row shows its cart count once the list refreshes after the add.
        idleUntil(() -> rows(f).getChildAt(0).findViewById(R.id.layout_gwc_count).getVisibility() == View.VISIBLE);
        assertEquals("2", text(rows(f).getChildAt(0), R.id.tv_gwc_qty));
    }

    @Test
    public void theAddScreensTotalFollowsThePriceTheGoodsHasNow() {
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        Intent intent = click(f, 0, R.id.iv_add_item);
        synchronized (server.state()) {
            // The price is changed after the list arrived but before the add screen loads its
            // detail, so one piece totals 50.00.
            server.state().goods.get(COLA).dealPrice = 50; // the price changed since the list came
        }
        HYGoodsItemRightListViewItemAddActivity add = addScreen(intent);
        add.findViewById(R.id.iv_count_jia).performClick();
        assertEquals("50.00", text(add, R.id.tv_item_select_price));
    }

    @Test
    public void theSpecRowOfAGoodsWithSpecsSwitchesToTheChosenSpecsAndBack() {
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        Intent intent = click(f, 0, R.id.iv_add_item);
        HuoYuanGoodsItem item = (HuoYuanGoodsItem) intent.getSerializableExtra("1");
        // The extra item is edited before the screen is built, so the screen reads specType 1.
        item.specType = 1; // the screen's spec row is there for goods with specs
        HYGoodsItemRightListViewItemAddActivity add = addScreen(intent.putExtra("1", item));
        View specRow = add.findViewById(R.id.layout_guige);
        assertEquals(View.VISIBLE, specRow.getVisibility());

        // The first tap swaps in the chosen-specs fragment. The second tap brings back a new spec
        // fragment, which loads the detail again before plus works.
        specRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof HYGoodsItemRightListViewItemAdd_GuiGe_mingxi_selected_Fragment);
        specRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HYGoodsItemRightListViewItemAdd_GuiGe_Fragment guige = (HYGoodsItemRightListViewItemAdd_GuiGe_Fragment)
                add.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        idleUntil(() -> guige.goodsItemDetail != null);
        add.findViewById(R.id.iv_count_jia).performClick();
        // One piece at 48.00.
        assertEquals("48.00", text(add, R.id.tv_item_select_price));
    }

    @Test
    public void quantityStopsAtZeroAndMoreThanTheStockShowsTheServersMessage() {
        HYGoodsItemListFragment f = goodsOf(0, "可乐 330ml×24", "雪碧 330ml×24");
        // Stock 1 for the second row's code.
        server.setStock("6900000000028", 1);
        HYGoodsItemRightListViewItemAddActivity add = addScreen(click(f, 1, R.id.iv_add_item));
        // Minus at 0 keeps the count at 0 and only shows the toast.
        add.findViewById(R.id.iv_count_jian).performClick();
        assertEquals("数量已为0,不能再减.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(add, R.id.et_count));

        // 3 is more than the stock of 1, so the server refuses, the screen stays open and the cart
        // stays empty.
        type(add, R.id.et_count, "3");
        add.findViewById(R.id.bt_ok).performClick();
        idleUntil(() -> "雪碧 330ml×24 库存不足, 仅剩1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertTrue(server.cartLines(USER).isEmpty());
    }
}
