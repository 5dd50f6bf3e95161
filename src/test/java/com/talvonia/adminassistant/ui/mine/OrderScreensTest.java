/*
 * Exercises the order list, order detail and detail goods list screens against the test server:
 * status filters, confirm receipt, rebuy, cancel and paging. Orders come either from the server's
 * existing data (two in all, one shipped) or from unpaidOrder. unpaidOrder builds an order through
 * the same API calls the cart and checkout screens make. orderList builds the list screen from an
 * intent whose extra "0" names the status filter, then waits for the expected row count. Every
 * test logs in first, so each API call and screen has a session.
 */
package com.talvonia.adminassistant.ui.mine;

import static com.talvonia.adminassistant.ui.CartTestSupport.BISCUIT;
import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.row;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GiftsList;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_submit_order;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;

/** My orders: the list by status (confirm receipt, rebuy, cancel, pages), the detail and its goods list. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ApiTestSupport {

    @Before
    public void logInFirst() {
        logIn();
    }

    /** An unpaid order of 5 cola and its gift, made in the cart and submitted for offline pay. */
    private Response_submit_order unpaidOrder() {
        // Five cola go into the cart; its first cart line then gets the first gift offered, which
        // is why the order shows two kinds.
        ok(a -> apii.editGWCGoodItem(activity, "N", "Y", COLA, null, 5, null, null, a));
        String line = ((Response_GWC_List) ok(a -> apii.getGWCList(activity, "A", null, a))).DataLine.get(0).id;
        Response_GiftsList gifts = ok(a -> apii.giftsList(activity, line, a));
        ok(a -> apii.addGift(activity, line, gifts.gifts.get(0).pid, a));
        // The confirm answer supplies the amount, the first delivery line and date, and the
        // consignee address and code, which submitOrder must send back.
        Response_confirm_order_gwc c = ok(a -> apii.confirmOrderGWC(activity, "shsm", 0, null, null, null, null, null, a));
        return ok(a -> apii.submitOrder(activity, "shsm", 0, null, null, null, "", null, null, null, null, null, null,
                c.payMoney, c.deliveryDates.get(0).lineId, c.deliveryDates.get(0).dateValue,
                c.consigneeInfo.addressId, c.consigneeInfo.conCode, 0, null, null, a));
    }

    private static OrderListActivity orderList(Intent intent, int rows) {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // Waits on the adapter's count, so the rows exist before a test picks one.
        idleUntil(() -> list.adapter.getItemCount() == rows);
        return list;
    }

    @Test
    public void shippedOrderFromTheMineTab_confirmReceipt_thenRebuyUnderTheFinishedFilter() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.layout_xfooterbar_5).performClick();
        // Idling lets the tab's pending work finish before the order shortcut is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.tv_order_ND).performClick(); // 待收货
        // The shipped order is the only one awaiting receipt.
        OrderListActivity list = orderList(next(index), 1);

        String orderNo = server.orderNos(USER).get(0);
        View row = row(list.recyclerview, 0);
        assertEquals(orderNo, text(row, R.id.tv_listItem_orderId));
        // 2 kinds and 7 pieces: the same 4 cola and 3 biscuits that the rebuy later puts in the
        // cart.
        assertEquals("共2种7件商品", text(row, R.id.tv_totalQuantity));
        assertEquals("确认收货", text(row, R.id.tv_bottom1));
        row.findViewById(R.id.tv_bottom1).performClick();
        // Once confirmed, the order leaves this filter, so the list shows its empty layout and the
        // server holds YF.
        idleUntil(() -> list.layout_noData.getVisibility() == View.VISIBLE);
        assertEquals("YF", server.orderStatus(orderNo));

        // Row 4 of the header's filters; that list then holds 2 orders, with this one first.
        row(list.findViewById(R.id.recyclerview_select_condition), 4).performClick(); // 已完成
        idleUntil(() -> list.adapter.getItemCount() == 2);
        row = row(list.recyclerview, 0);
        assertEquals(orderNo, text(row, R.id.tv_listItem_orderId));
        assertEquals("再次购买", text(row, R.id.tv_bottom1));
        row.findViewById(R.id.tv_bottom1).performClick();
        // The rebuy answers asynchronously. It ends by opening the index screen, with the cart
        // holding the old order's quantities.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), next(list).getComponent().getClassName());
        assertEquals("{" + COLA + "=4, " + BISCUIT + "=3}", server.cartLines(USER).toString());
    }

    @Test
    public void unpaidOrderDetail_itsGoodsListWithKindsPiecesAndTotal_thenCancelInTheDetail() {
        Response_submit_order order = unpaidOrder();
        // as PayTypeActivity opens it after an offline-pay order
        OrderListActivity list = orderList(new Intent().putExtra("0", "待付款"), 1);
        row(list.recyclerview, 0).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(list)).setup().get();
        // The detail loads by request, so the wait is on the order number appearing.
        idleUntil(() -> order.orderNo.equals(text(detail, R.id.tv_orderId)));
        assertEquals("共2种5件", text(detail, R.id.tv_totalQty));
        assertEquals("待付款 未付款", text(detail, R.id.tv_payStata));
        assertEquals("取消订单", text(detail, R.id.tv_bottom2));

        // Tapping the total quantity opens the goods list, whose values are asserted with no wait.
        detail.findViewById(R.id.tv_totalQty).performClick();
        OrderDetailGoodsListActivity goods =
                Robolectric.buildActivity(OrderDetailGoodsListActivity.class, next(detail)).setup().get();
        assertEquals("2", text(goods, R.id.tv_zhong));
        assertEquals("5", text(goods, R.id.tv_jian));
        // The total is the submitted pay amount formatted to 2 decimals, so it follows whatever
        // the server charged.
        assertEquals("¥" + XNumberUtils.formatDouble(2, order.payAmount), text(goods, R.id.tv_heji));
        assertEquals(2, goods.adapter.getItemCount());
        assertEquals("¥240.00", text(row(goods.recyclerview, 0), R.id.tv_gwc_total_item_price));
        View gift = row(goods.recyclerview, 1);
        // Row 1 is the gift: its gift layout is visible and its price reads ¥0.0, with one
        // decimal, unlike the cola's ¥240.00.
        assertEquals(View.VISIBLE, gift.findViewById(R.id.layout_zhengpin).getVisibility());
        assertEquals("¥0.0", text(gift, R.id.tv_gift_price));

        // Cancelling from the detail turns the state to cancelled and the server holds YC. The
        // cola stock then reads 100, and the cancel button hides.
        detail.findViewById(R.id.tv_bottom2).performClick();
        idleUntil(() -> text(detail, R.id.tv_payStata).startsWith("已取消"));
        assertEquals("YC", server.orderStatus(order.orderId));
        assertEquals(100, server.stock(COLA));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_bottom2).getVisibility());
    }

    @Test
    public void laterPagesAppend_andARefusedCancelShowsTheServersMessage() {
        // One order per page: the first load shows 1 of the 2 orders, and update adds the second
        // at row 1.
        server.setPageSize(1);
        OrderListActivity all = orderList(new Intent().putExtra("0", "全部"), 1);
        all.update(); // what scrolling to the end does
        idleUntil(() -> all.adapter.getItemCount() == 2);
        assertEquals(server.orderNos(USER).get(1), text(row(all.recyclerview, 1), R.id.tv_listItem_orderId));

        Response_submit_order order = unpaidOrder();
        OrderListActivity unpaid = orderList(new Intent().putExtra("0", "待付款"), 1);
        // Paid at the server after the list loaded, the row still offers cancel. The server
        // refuses, its message becomes the toast, and it still holds NA.
        assertTrue(server.markPaid(order.orderNo)); // paid meanwhile
        row(unpaid.recyclerview, 0).findViewById(R.id.tv_bottom2).performClick();
        idleUntil(() -> "只有待付款的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NA", server.orderStatus(order.orderId));
    }

    @Test
    public void aPageThatFailedToComeLoadsOnTheNextScroll() {
        server.setPageSize(1);
        OrderListActivity all = orderList(new Intent().putExtra("0", "全部"), 1);
        failThenAskAgain(all::update); // what scrolling to the end does
        // The failed page is requested again and puts the second order at row 1.
        idleUntil(() -> all.adapter.getItemCount() == 2);
        assertEquals(server.orderNos(USER).get(1), text(row(all.recyclerview, 1), R.id.tv_listItem_orderId));
    }

    @Test
    public void moreOpensAllFilters_andTheSeventhFilterShowsOrdersBeingReturned() {
        // The all filter shows both orders.
        OrderListActivity list = orderList(new Intent().putExtra("0", "全部"), 2);
        list.findViewById(R.id.iv_selectCondition_more).performClick();
        assertTrue(list.pop_selectconditionAll.isShowing());
        // Index 6 in the full popup list is the seventh filter. Picking it sets the filter code to
        // RI and, with no such orders, shows the empty layout.
        row(list.pop_selectconditionAll.getContentView().findViewById(R.id.recyclerview_all_selectcondition), 6)
                .performClick(); // 退货中, which the header's six do not hold
        idleUntil(() -> list.layout_noData.getVisibility() == View.VISIBLE);
        assertEquals("RI", list.currentFilterTypeCode);
    }
}
