/*
 * Drives the goods search screens against the stub shop server that ApiTestSupport starts: the
 * keyword screen's history tags and search box, the results list with its paging and
 * recommendations, and the add screen that puts a result in the cart. Each test logs in, builds
 * activities with Robolectric and follows the intents they start through next. It polls with
 * idleUntil because the server answers on other threads and the answers are handled on the main
 * looper. Between steps the server's state is changed to steer prices, stock and page size.
 */
package com.talvonia.adminassistant.ui.search;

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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.web.SearchGoodsDetalWebViewActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** Search: keyword history, results (recommendations when none), adding a result to the purchase list. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest extends ApiTestSupport {

    @Before
    public void logInFirst() {
        // JUnit runs the superclass's @Before first, so the server and API are ready before this
        // login uses them.
        logIn();
    }

    private GoodsSearchListActivity results(Intent intent, String... names) {
        GoodsSearchListActivity list = Robolectric.buildActivity(GoodsSearchListActivity.class, intent).setup().get();
        // The names are compared in order, so each call also checks the server's ranking; a list
        // that never matches fails idleUntil after its 15-second limit.
        idleUntil(() -> names(list.recyclerview).equals(List.of(names)));
        return list;
    }

    /** Scrolls the results to their end as the user does, so the next page loads. */
    private static void scrollToEnd(GoodsSearchListActivity list) {
        list.recyclerview.smoothScrollBy(0, 50);
        // Advancing the looper's clock by a second lets the smooth scroll run to its end, and
        // reaching the end starts the next page's load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void keywordsFromTheServerOrATypedOneOpenTheResults() {
        GoodsSearchKeysActivity keys = Robolectric.buildActivity(GoodsSearchKeysActivity.class).setup().get();
        ViewGroup tags = keys.findViewById(R.id.lastSearchKeysView);
        // The history tags come from the server's saved keywords for the user, so the screen has
        // to wait for that answer.
        idleUntil(() -> tags.getChildCount() == 2);
        assertEquals("可乐", text(tags.getChildAt(0), R.id.tv_tag));
        tags.getChildAt(1).performClick();
        // The tapped tag's keyword goes to the results screen as the "0" extra.
        assertEquals("饼干", next(keys, GoodsSearchListActivity.class).getStringExtra("0"));

        keys.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容.", ShadowToast.getTextOfLatestToast());
        EditText box = keys.findViewById(R.id.et_search);
        box.setText("汁");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching from the keyboard's action key finishes the keyword screen as well as opening
        // the results.
        assertTrue(keys.isFinishing());
        GoodsSearchListActivity list = results(next(keys, GoodsSearchListActivity.class), "橙汁 1L×12", "苹果汁 1L×12");
        // The typed keyword is now the newest history entry on the server.
        assertEquals("汁", server.searchKeys(USER).get(0));
        assertEquals(View.GONE, list.layout_topbar.getVisibility());
        list.recyclerview.getChildAt(0).performClick();
        // Tapping a result's row opens the detail page with that goods' id as the "0" extra.
        assertEquals("6900000000035", next(list, SearchGoodsDetalWebViewActivity.class).getStringExtra("0"));
    }

    @Test
    public void noResultsShowRecommendationsUntilATypedKeywordFindsGoods() {
        Intent intent = new Intent().putExtra("0", "巧克力");
        // Nothing matches this keyword, so the list holds the server's recommendations in this
        // order, with the top bar shown.
        GoodsSearchListActivity list = results(intent, "可乐 330ml×24", "橙汁 1L×12", "夹心饼干 300g×12");
        assertEquals(View.VISIBLE, list.layout_topbar.getVisibility());

        list.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容.", ShadowToast.getTextOfLatestToast());
        // The spaces around the keyword do not stop it from finding both biscuits.
        type(list, R.id.et_search, " 饼干 ");
        list.findViewById(R.id.iv_search).performClick();
        idleUntil(() -> names(list.recyclerview).equals(List.of("苏打饼干 400g×10", "夹心饼干 300g×12")));
        assertEquals(View.GONE, list.layout_topbar.getVisibility());
    }

    @Test
    public void laterPagesComeBelowTheFirstAndAFailedOneOnTheNextScroll() {
        // With one goods per page, the two juices come on pages 1 and 2.
        server.setPageSize(1);
        GoodsSearchListActivity list = results(new Intent().putExtra("0", "汁"), "橙汁 1L×12");

        // The failed page does not end the paging: the scroll after it asks again and appends the
        // second juice below the first.
        failThenAskAgain(() -> scrollToEnd(list));
        idleUntil(() -> names(list.recyclerview).equals(List.of("橙汁 1L×12", "苹果汁 1L×12")));
    }

    @Test
    public void aLaterPageThatComesEmptyEndsThePagingAndTheResultsStay() {
        server.setPageSize(1);
        GoodsSearchListActivity list = results(new Intent().putExtra("0", "汁"), "橙汁 1L×12");
        server.setPageSize(2); // both results are on page 1 now, so page 2 is empty
        scrollToEnd(list);
        // Waits until the load started by the first scroll has ended, which the refresh indicator
        // shows.
        idleUntil(() -> !list.srfl.isRefreshing());
        scrollToEnd(list);
        // After the empty page the latest toast is the no-more-data message, and the result
        // already shown stays.
        assertEquals("没有更多数据.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("橙汁 1L×12"), names(list.recyclerview));
        assertEquals(View.GONE, list.layout_topbar.getVisibility());
    }

    /** Taps + on the result's row: the add screen, once the goods' detail has come. */
    private static GoodsSearchAddItemAddActivity addScreen(GoodsSearchListActivity list, int row) {
        list.recyclerview.getChildAt(row).findViewById(R.id.iv_add_item).performClick();
        // Robolectric does not launch started activities, so the add screen is built from the
        // intent the tap sent.
        GoodsSearchAddItemAddActivity add = Robolectric.buildActivity(GoodsSearchAddItemAddActivity.class,
                next(list, GoodsSearchAddItemAddActivity.class)).setup().get();
        GoodsSearchAdd_Fragment guige = (GoodsSearchAdd_Fragment)
                add.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        // The fragment fetches the goods' detail after it starts; the helper returns only once
        // that has arrived.
        idleUntil(() -> guige.goodsItemDetail != null);
        return add;
    }

    @Test
    public void theAddScreensTotalFollowsThePriceTheDetailBrings() {
        GoodsSearchListActivity list = results(new Intent().putExtra("0", "饼干"), "苏打饼干 400g×10", "夹心饼干 300g×12");
        // Held on the state object while changing it, since requests are answered on other
        // threads.
        synchronized (server.state()) {
            server.state().goods.get("6900000000066").dealPrice = 45; // the price changed since the search
        }
        GoodsSearchAddItemAddActivity add = addScreen(list, 1);
        add.findViewById(R.id.iv_count_jia).performClick();
        // One unit at the changed price of 45 shows as 45.00, so the total comes from the fetched
        // detail and not from the search row.
        assertEquals("45.00", text(add, R.id.tv_item_select_price));
    }

    @Test
    public void plusOnAResultAddsItToTheCartAndTheResultShowsIt() {
        GoodsSearchListActivity list = results(new Intent().putExtra("0", "饼干"), "苏打饼干 400g×10", "夹心饼干 300g×12");
        GoodsSearchAddItemAddActivity add = addScreen(list, 1);
        assertEquals("夹心饼干 300g×12", text(add, R.id.tv_itemName));
        add.findViewById(R.id.iv_count_jia).performClick();
        assertEquals("1", text(add, R.id.et_count));
        // One unit at this goods' seeded price makes the total 42.00.
        assertEquals("42.00", text(add, R.id.tv_item_select_price));

        server.setStock("6900000000066", 0);
        add.findViewById(R.id.bt_ok).performClick();
        // With no stock the server refuses, its message naming the goods and what is left, and the
        // screen stays open.
        idleUntil(() -> "夹心饼干 300g×12 库存不足, 仅剩0".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        server.setStock("6900000000066", 60);
        add.findViewById(R.id.bt_ok).performClick();
        idleUntil(add::isFinishing);
        assertEquals(Integer.valueOf(1), server.cartLines(USER).get("6900000000066"));

        // The results list reloads after the add and shows the cart quantity on that row.
        idleUntil(() -> names(list.recyclerview).size() == 2
                && list.recyclerview.getChildAt(1).findViewById(R.id.layout_gwc_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(list.recyclerview.getChildAt(1), R.id.tv_gwc_qty));
    }
}
