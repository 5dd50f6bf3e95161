/*
 * Pays a checked-out cart order on the pay type screen against the test server: by balance, WeChat
 * and Alipay, then again, and by recharging. payScreen runs the real checkout to reach the pay
 * screen. Result screens are found through start and checked by their state extra. WeChat and
 * Alipay never pay by themselves here: the order or trade stays unpaid until server.markPaid,
 * while the result screens keep asking the server. alipayAnswersFailed reads the Alipay SDK's
 * answers from the log to show that each call really failed.
 */
package com.talvonia.adminassistant.ui.payment;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.CartTestSupport;
import com.talvonia.adminassistant.ui.gouwuche.GWCJieSuanActivity;
import com.talvonia.adminassistant.ui.mine.AccountPutSomeMoneyActivity;
import com.talvonia.adminassistant.ui.mine.AlipayResultActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import kd.com.talvonia.tryshopping.order.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;

/** Paying the order: from the balance, WeChat and Alipay (unpaid at the server until marked paid), again, recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest extends CartTestSupport {

    /** Cola ×5 (240.00) checked out for the first delivery date: the pay screen GWCJieSuanActivity opens. */
    private PayTypeActivity payScreen() {
        // The confirm answer is put into MyApplication's static field before the checkout screen
        // is built, so that screen has it.
        inCart(5, 0);
        MyApplication.response_confirm_order_gwc = ok(a -> apii.confirmOrderGWC(activity, "shsm", 0.0, null, null, null, null, null, a));
        GWCJieSuanActivity gwc = Robolectric.buildActivity(GWCJieSuanActivity.class).setup().get();
        gwc.findViewById(R.id.tv_date).performClick();
        // The date picker is answered with index 0, the first delivery date.
        shadowOf(gwc).receiveResult(next(gwc), Activity.RESULT_OK, new Intent().putExtra("0", 0));
        gwc.findViewById(R.id.submit_order).performClick();
        PayTypeActivity pay = start(gwc, PayTypeActivity.class);
        // Ready once all four pay rows are laid out and the balance row has its text from the
        // server.
        waitFor(() -> pay.recyclerview.getChildCount() == 4 && !balance(pay).isEmpty());
        return pay;
    }

    /** The 账户余额支付 row's balance. */
    private static String balance(XActivity_RecyclerView screen) {
        // Reads row 0 by child position, so it works only while that row is laid out.
        return text(screen.recyclerview.getChildAt(0), R.id.tv_tag);
    }

    /** Clicks pay type row i: 账户余额支付, 微信支付, 支付宝支付, 线下支付. */
    private static void choose(XActivity_RecyclerView screen, int i) {
        screen.recyclerview.getChildAt(i).performClick();
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result screen of that type opened (by any screen), with its state extra. */
    private <T extends Activity> T result(Class<T> type, String state) {
        // Looked up from the shared activity, so it finds the screen whoever opened it; extra "0"
        // carries the state.
        T result = start(activity, type);
        assertEquals(state, result.getIntent().getStringExtra("0"));
        return result;
    }

    /**
     * What the Alipay SDK answered each payV2 so far (XAlipayUtils logs it), checked as a failure status of its own
     * (here, with no Alipay app: 4000 系统繁忙, or 5000 重复请求 within 3 s of its last payment).
     */
    private static void alipayAnswersFailed(int calls) {
        List<String> answers = new ArrayList<>();
        // ShadowLog keeps every log from the test, so the count is cumulative: 1 after the order's
        // Alipay attempt, 2 after the recharge.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xsdk")) {
            if (item.msg.startsWith("alipay result=")) {
                answers.add(item.msg);
            }
        }
        assertEquals(answers.toString(), calls, answers.size());
        for (String answer : answers) {
            // The lookahead rejects resultStatus 9000, so any other numeric status with a
            // non-empty memo passes.
            assertTrue(answer, answer.matches("alipay result=\\{resultStatus=(?!9000)\\d+, result=.*, memo=.+}"));
        }
    }

    private String order() {
        // Checkout made one order, the first in the server's list.
        return server.orderNos(USER).get(0);
    }

    @Test
    public void balancePayPaysTheOrderAtTheServer() {
        PayTypeActivity pay = payScreen();
        // 569.50 minus the 240.00 due leaves the 329.50 asserted below.
        assertEquals("¥569.50可用", balance(pay));
        choose(pay, 0);
        positive(); // 是否确定使用账户余额支付?
        assertEquals("¥240.00", text(result(PayResultActivity.class, "succeed"), R.id.tv_money));
        assertEquals("YP", server.payStatus(order()));
        assertEquals(329.5, server.balance(USER), 0.001);
    }

    @Test
    public void tooLittleBalanceShowsTheServersRefusal() {
        // 100 is below the 240.00 due, so the server refuses, and both the order and the balance
        // stay as they were.
        server.setBalance(USER, 100);
        choose(payScreen(), 0);
        waitFor(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NP", server.payStatus(order()));
        assertEquals(100, server.balance(USER), 0.001);
    }

    @Test
    public void weChatLeavesTheOrderUnpaidAndItsResultScreenAsksTheServer() {
        choose(payScreen(), 1);
        result(PayResultActivity.class, "failed"); // no WeChat app here
        // A trade exists at the server but is unpaid.
        assertEquals("NP", server.payStatus(order()));
        assertFalse(server.tradePaid(server.lastTradeNo(USER)));

        PayResp resp = new PayResp(); // as WeChat answers the result screen
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        cancelled.onResp(resp);
        // A cancel answer shows the failed state.
        waitFor(() -> "现金交易支付失败".equals(text(cancelled, R.id.tv_state)));

        resp.errCode = PayResp.ErrCode.ERR_OK;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wx.onResp(resp);
        idleFor(1000); // the screen asks the server each second
        assertFalse("现金交易支付成功".equals(text(wx, R.id.tv_state))); // the server still says NP
        // Only after markPaid does the polling screen see the payment and show success, and the
        // order reads YP.
        assertTrue(server.markPaid(server.lastTradeNo(USER)));
        waitFor(() -> "现金交易支付成功".equals(text(wx, R.id.tv_state)));
        assertEquals("YP", server.payStatus(order()));
    }

    @Test
    public void alipayFailsHereRePayWithTooLittleBalanceLeadsToRechargeWhoseResultTheServerDecides() {
        choose(payScreen(), 2);
        PayResultActivity failed = result(PayResultActivity.class, "failed");
        alipayAnswersFailed(1);
        assertEquals("NP", server.payStatus(order()));
        // Lowered to 100 before re-paying, so the balance choice leads to the recharge dialog.
        server.setBalance(USER, 100);
        failed.findViewById(R.id.x_titlebar_right_tv).performClick(); // 重新支付
        RePayTypeActivity rePay = start(failed, RePayTypeActivity.class);
        waitFor(() -> rePay.recyclerview.getChildCount() == 4 && "¥100.00可用".equals(balance(rePay)));
        choose(rePay, 0);
        positive(); // 账户余额不足，请先充值再下单. -> 充值
        AccountPutSomeMoneyActivity recharge = start(rePay, AccountPutSomeMoneyActivity.class);
        // The recharge screen lists three pay types, so Alipay is row 1 here, not row 2 as on the
        // pay screen.
        waitFor(() -> recharge.recyclerview.getChildCount() == 3);
        choose(recharge, 1); // 支付宝支付
        type(recharge, R.id.et_money, "200");
        recharge.findViewById(R.id.bt_put_money).performClick();
        assertEquals("充值失败", text(result(AlipayResultActivity.class, "failed"), R.id.tv_state));
        alipayAnswersFailed(2);

        XEventBusUtils.postEvent(new XEvent_EventBus("XAlipayPayResultSucceed")); // as if Alipay had paid
        idleFor(1000); // the screen asks the server each second
        assertNull(opened(recharge, AlipayResultActivity.class)); // the server still says 未支付
        assertTrue(server.markPaid(server.lastTradeNo(USER)));
        // The recharge result's state extra is "Succeed" with a capital S, unlike the pay result's
        // "succeed".
        AlipayResultActivity paid = result(AlipayResultActivity.class, "Succeed");
        assertEquals("充值成功", text(paid, R.id.tv_state));
        assertEquals("¥200.00", text(paid, R.id.tv_money));
        // 100 + 200 recharged = 300, credited only by markPaid.
        assertEquals(300.0, server.balance(USER), 0.001);
    }
}
