/*
 * Tests for the 进货单 cart tab. Before each test the cart holds 5 cola and 2 biscuits, both
 * selected. Clicks on plus, the select marks, select-all, delete, gift, favourite and 结算 are
 * checked both on screen and at the test server. waitShows polls a view's text, because each
 * change goes to the server before the tab redraws.
 */
package com.talvonia.adminassistant.ui.index;

import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.CartTestSupport;
import com.talvonia.adminassistant.ui.gouwuche.ItemPlanGiftActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;

/** The 进货单 tab: lines and totals from the server, quantity, selection, delete, gifts, favourites. */
@RunWith(RobolectricTestRunner.class)
public class JHDFragmentTest extends CartTestSupport {
    /**
     * Opened before each test on the two-line cart.
     */
    JHDFragment jhd;

    @Before
    public void openTabWithTwoLines() {
        inCart(5, 2);
        jhd = cartTab(2);
    }

    private View row(int i) {
        // Idles first so the adapter has bound the latest data. A row not laid out gives a null
        // holder.
        shadowOf(Looper.getMainLooper()).idle();
        return jhd.recyclerview.findViewHolderForAdapterPosition(i).itemView;
    }

    private void click(int id) {
        jhd.getView().findViewById(id).performClick();
    }

    private void waitShows(int id, String text) {
        // Polls until the view shows the given text.
        idleUntil(() -> text.equals(text(jhd.getView(), id)));
    }

    @Test
    public void linesTotalsQuantitySelectionAndDeleteReachTheServer() {
        assertEquals("可乐 330ml×24", text(row(0), R.id.tv_gwc_item_name));
        // 5 × 48.0 = 240.00.
        assertEquals("¥240.00", text(row(0), R.id.tv_gwc_item_price));
        // 240 + 2 × 35.5 = 311.00.
        assertEquals("¥311.00", text(jhd.getView(), R.id.tv_selrRealPrice));
        assertEquals("结算(7)", text(jhd.getView(), R.id.tv_jiesuan));

        row(0).findViewById(R.id.iv_count_jia).performClick();
        // 6 cola: 288 + 71 = 359.00.
        waitShows(R.id.tv_selrRealPrice, "¥359.00");
        assertEquals(Integer.valueOf(6), server.cartLines(USER).get(COLA));
        row(1).findViewById(R.id.iv_gwclist_item_select).performClick();
        // With biscuits unselected, only 6 × 48 = 288.00 counts.
        waitShows(R.id.tv_selrRealPrice, "¥288.00");
        assertFalse(server.cartLineSelected(USER, BISCUIT));
        click(R.id.tv_select_all);
        // Select-all selects both lines again: 6 + 2 = 8 pieces.
        waitShows(R.id.tv_jiesuan, "结算(8)");
        assertTrue(server.cartLineSelected(USER, BISCUIT));

        row(0).findViewById(R.id.iv_gwclist_item_select).performClick();
        // Only biscuits stay selected, so 2 pieces.
        waitShows(R.id.tv_jiesuan, "结算(2)");
        click(R.id.x_titlebar_right_tv_a); // 编辑
        click(R.id.tv_del);
        // In edit mode delete removes only the selected biscuit line, leaving the unselected cola
        // at 6, so the count drops to 0.
        waitShows(R.id.tv_jiesuan, "结算(0)");
        assertEquals("删除成功.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonMap(COLA, 6), server.cartLines(USER));
        click(R.id.tv_select_all);
        waitShows(R.id.tv_jiesuan, "结算(6)");
        // Delete with everything selected empties the cart, and the tab shows its no-data layout.
        click(R.id.tv_del); // all selected: the whole cart
        idleUntil(() -> jhd.layout_noData.getVisibility() == View.VISIBLE);
        assertTrue(server.cartLines(USER).isEmpty());
    }

    @Test
    public void giftIsTakenOnItsScreenShownInTheRowAndDeletedThroughTheWarnDialog() {
        assertEquals("领赠品", text(row(0), R.id.tv_get_youhui));
        row(0).findViewById(R.id.tv_get_youhui).performClick();
        ItemPlanGiftActivity gifts = start(jhd.getActivity(), ItemPlanGiftActivity.class);
        idleUntil(() -> gifts.recyclerview.getChildCount() == 2);
        gifts.recyclerview.getChildAt(1).performClick();
        idleUntil(() -> "开瓶器".equals(giftOfCola()));
        gifts.findViewById(R.id.bt_bottombar_ok).performClick();

        idleUntil(() -> "重领赠品".equals(text(row(0), R.id.tv_get_youhui)));
        ListView zp = row(0).findViewById(R.id.zpListView);
        View giftRow = zp.getAdapter().getView(0, null, zp);
        assertEquals("开瓶器", text(giftRow, R.id.tv_gift_name));
        giftRow.performLongClick();
        // Kept so the test can check afterwards that the dialog closed.
        Dialog warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.tv_warn_dialog_ok).performClick();
        idleUntil(() -> giftOfCola() == null && "领赠品".equals(text(row(0), R.id.tv_get_youhui)));
        assertFalse(warn.isShowing());
    }

    @Test
    public void favouriteInEditModeKeepsTheSelectedLinesAtTheServer() {
        synchronized (server.state()) {
            // Emptied first, so the favourites checked below are only what this click added.
            server.state().userByMobile(USER).favouriteGoods.clear();
        }
        // Leaves only biscuits selected, so biscuits alone are added to favourites.
        row(0).findViewById(R.id.iv_gwclist_item_select).performClick(); // cola off
        waitShows(R.id.tv_jiesuan, "结算(2)");
        click(R.id.x_titlebar_right_tv_a); // 编辑
        click(R.id.tv_shoucang);
        idleUntil(() -> "添加收藏成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(BISCUIT), server.favouriteGoods(USER));
    }

    private String giftOfCola() {
        // Reads the cart from the server and returns the name of the first item under its first
        // line, or null when there is none.
        Response_GWC_List cart = ok(a -> apii.getGWCList(activity, "A", null, a));
        return cart.DataLine.get(0).items.isEmpty() ? null : cart.DataLine.get(0).items.get(0).itemName;
    }

    @Test
    public void serverRefusalAndEmptySelectionShowTheirMessages() {
        // Stock equals the 5 already in the cart, so plus is refused and the field goes back to 5.
        server.setStock(COLA, 5);
        row(0).findViewById(R.id.iv_count_jia).performClick();
        idleUntil(() -> "可乐 330ml×24 库存不足, 仅剩5".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> "5".equals(text(row(0), R.id.et_count)));
        assertEquals(Integer.valueOf(5), server.cartLines(USER).get(COLA));

        // With every line already selected, select-all clears the selection, so 0 pieces.
        click(R.id.tv_select_all);
        waitShows(R.id.tv_jiesuan, "结算(0)");
        // These empty-selection messages appear at once, without a server call.
        click(R.id.tv_jiesuan);
        assertEquals("没有选中的商品.", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_del);
        assertEquals("请选择商品.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.cartLines(USER).size());
        // Cleared so the next check sees only the toast from the favourite click.
        ShadowToast.reset();
        click(R.id.tv_shoucang);
        assertEquals("请选择商品.", ShadowToast.getTextOfLatestToast());
    }
}
