/*
 * Checkout screen tests, each starting from the cart tab's 结算 button with a chosen cart. The first
 * test checks the address and totals, then refuses to submit until a delivery date is picked on
 * the wheel screen. It then checks the date, name and amount handed to the pay screen. The second
 * test takes and drops an order gift, checks the goods list, and switches the order plan, which
 * changes the labels on the checkout screen.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.CartTestSupport;
import com.talvonia.adminassistant.ui.index.JHDFragment;
import com.talvonia.adminassistant.ui.payment.PayTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout: address, delivery date, order plans and gifts, goods list, on to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class GWCJieSuanActivityTest extends CartTestSupport {

    /** The cart tab's 结算, then the checkout screen it opens. */
    private GWCJieSuanActivity checkout(int cola, int biscuit) {
        // cartTab(2) waits for both lines, so the 结算 button acts on a loaded cart.
        inCart(cola, biscuit);
        JHDFragment jhd = cartTab(2);
        jhd.getView().findViewById(R.id.tv_jiesuan).performClick();
        return start(jhd.getActivity(), GWCJieSuanActivity.class);
    }

    @Test
    public void addressTotalsAndPickedDeliveryDateGoToThePayScreen() {
        GWCJieSuanActivity gwc = checkout(5, 2);
        assertEquals("张三", text(gwc, R.id.tv_address_username));
        // 5 cola plus 2 biscuits gives 2 kinds and 7 pieces.
        assertEquals("共2种7件", text(gwc, R.id.tv_select_qty));
        // 5 × 48.0 + 2 × 35.5 = 240 + 71 = 311.
        assertEquals("¥311.00", text(gwc, R.id.tv_pay_money));
        gwc.findViewById(R.id.submit_order).performClick();
        // Submitting with no delivery date only shows the toast.
        assertEquals("请选择送货日期.", ShadowToast.getTextOfLatestToast());

        gwc.findViewById(R.id.tv_date).performClick();
        JiaoHuoRQActivity rq = start(gwc, JiaoHuoRQActivity.class);
        View wheel = rq.findViewById(R.id.x_WheelPicker_wp1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // tap the row below the middle
            // A down and an up at the same point make a tap rather than a drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, wheel.getHeight() * 0.7f, 0));
        }
        rq.findViewById(R.id.x_WheelPicker_tv_ok).performClick();
        assertTrue(rq.isFinishing());
        // Hands the picker's result back to checkout by hand, as returning from the picker screen
        // would.
        shadowOf(gwc).receiveResult(rq.getIntent(), shadowOf(rq).getResultCode(), shadowOf(rq).getResultIntent());
        // The checkout response keeps the dates offered, so the expected value comes from its
        // second entry.
        String secondDay = MyApplication.response_confirm_order_gwc.deliveryDates.get(1).dateValue;
        assertTrue(text(gwc, R.id.tv_date).endsWith(secondDay));

        gwc.findViewById(R.id.submit_order).performClick();
        Intent pay = opened(gwc, PayTypeActivity.class);
        // Extra "3" carries the picked date, "4" the address name and "7" the amount.
        assertEquals(secondDay, pay.getStringExtra("3"));
        assertEquals("张三", pay.getStringExtra("4"));
        assertEquals(311.0, pay.getDoubleExtra("7", 0), 0.001);
    }

    @Test
    public void orderGiftTakenAndDroppedPlanChangedAndGoodsListed() {
        // 5 × 48.0 + 8 × 35.5 = 240 + 284 = 524.
        GWCJieSuanActivity gwc = checkout(5, 8); // 524.00: 订单满500元送赠品 reached, 满1000 not
        assertEquals("订单满500元送赠品", text(gwc, R.id.tv_order_youhui));
        assertEquals("领赠品", text(gwc, R.id.tv_zengping));
        gwc.findViewById(R.id.tv_zengping).performClick();
        OrderPlanGiftActivity gifts = start(gwc, OrderPlanGiftActivity.class);
        // The gift list shows two rows, and the second one is chosen.
        idleUntil(() -> gifts.recyclerview.getChildCount() == 2);
        gifts.recyclerview.getChildAt(1).performClick();
        // The plan id held in the static checkout response changes once the choice reaches it.
        idleUntil(() -> "G9002".equals(MyApplication.response_confirm_order_gwc.pid));
        gifts.findViewById(R.id.bt_bottombar_ok).performClick();
        // Lets checkout run its update after the gift screen confirms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重领赠品", text(gwc, R.id.tv_zengping));
        ListView zp = gwc.findViewById(R.id.listviewZP);
        View giftRow = zp.getAdapter().getView(0, null, zp);
        assertEquals("品牌雨伞", text(giftRow, R.id.tv_gift_name));
        // A long click on a gift row raises the warn dialog, and its OK drops the gift.
        giftRow.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warn_dialog_ok).performClick();
        idleUntil(() -> "领赠品".equals(text(gwc, R.id.tv_zengping)));

        gwc.findViewById(R.id.tv_select_qty).performClick();
        OrderGoodsListActivity goods = start(gwc, OrderGoodsListActivity.class);
        idleUntil(() -> goods.recyclerview.getChildCount() == 2);
        // 5 + 8 = 13 pieces.
        assertEquals("13", text(goods, R.id.tv_jian));
        assertEquals("¥524.00", text(goods, R.id.tv_heji));

        gwc.findViewById(R.id.tv_youhui_change).performClick();
        OrderPlanListActivity plans = start(gwc, OrderPlanListActivity.class);
        ListView list = plans.findViewById(R.id.listview_plan);
        // getView with no recycled view builds a fresh row for the second plan, and clicking it
        // picks that plan.
        list.getAdapter().getView(1, null, list).performClick();
        plans.findViewById(R.id.bt_ok).performClick();
        idleUntil(plans::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单满1000元立减50元", text(gwc, R.id.tv_order_youhui));
        // With the 满1000 plan chosen, the gift button shows 继续选购 instead of a gift offer.
        assertEquals("继续选购", text(gwc, R.id.tv_zengping));
    }
}
