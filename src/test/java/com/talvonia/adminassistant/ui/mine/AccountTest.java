/*
 * Drives the "mine" side of the app through Robolectric against the test server from
 * ApiTestSupport: the tab, the account screen, paged fund details, recharge and settings. Each
 * test logs in and opens each screen by building the activity from the intent the previous screen
 * started (next). It then waits with idleUntil until the server's answers reach the views.
 * Balances start at 569.50. accountFromMineTab keeps the index screen in a field, so a test can
 * later check that going back to the tab refreshes it.
 */
package com.talvonia.adminassistant.ui.mine;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.LoginActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** The 我的 tab, the account screen, fund details by page and recharge. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ApiTestSupport {

    /** Clicks, then waits for the toast the click (or its server answer) shows. */
    public static void clickShows(Activity a, int id, String toast) {
        // Resetting first matters: without it, a toast with the same text from an earlier click
        // would satisfy the wait before this click's answer arrives.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Set by accountFromMineTab and by the settings test; kept as a field so the recharge test can
     * check the tab's balance after backing out of the account screen.
     */
    private IndexActivity index;

    private UserAccountActivity accountFromMineTab() {
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.layout_xfooterbar_5).performClick();
        // the balance and the name come from two separate calls (userInfo and userInfo2)
        idleUntil(() -> text(index, R.id.tv_user_card_money).equals("¥569.50")
                && server.userName(USER).equals(text(index, R.id.tv_user_name)));
        // The account entry is clicked only once the tab holds both values.
        index.findViewById(R.id.layout_user_accout).performClick();
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class,
                next(index, UserAccountActivity.class)).setup().get();
        // The account screen shows the balance without the ¥ sign the tab uses, so it reads 569.50
        // here against ¥569.50 on the tab.
        idleUntil(() -> text(account, R.id.tv_usableTotal).equals("569.50"));
        return account;
    }

    @Test
    public void mineTabShowsNameAndBalanceAndTheAccountItsFundDetailsByPage() {
        logIn();
        // With two records per page, the user's three fund records come as 2, then 1, then none;
        // the asserts below trace that.
        server.setPageSize(2);
        UserAccountActivity account = accountFromMineTab();
        // This account has no advance total and keeps the layout_sxye row hidden; different server
        // data would change these two asserts.
        assertEquals("¥0.00", text(account, R.id.tv_advTotal));
        assertEquals(View.GONE, account.findViewById(R.id.layout_sxye).getVisibility());

        account.findViewById(R.id.tv_mx).performClick();
        PayMXActivity mx = Robolectric.buildActivity(PayMXActivity.class, next(account, PayMXActivity.class)).setup().get();
        // The current balance comes in the intent, so it shows before any page has loaded.
        assertEquals("569.50", text(mx, R.id.tv_current_yue));
        idleUntil(() -> mx.list.size() == 2);
        assertEquals("订单支付", mx.list.get(0).Remark);
        mx.update();
        idleUntil(() -> mx.list.size() == 3);
        assertEquals("账户充值", mx.list.get(2).Remark);
        // Expected as soon as update returns, with no wait for the server, because the last page
        // was already shorter than the page size.
        mx.update();
        assertEquals("没有更多数据.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFundDetailsPageThatFailedToComeLoadsOnTheNextScroll() {
        logIn();
        server.setPageSize(2);
        // Built directly with the balance in extra "0", the way the account screen starts it,
        // which skips the navigation.
        PayMXActivity mx = Robolectric.buildActivity(PayMXActivity.class, new Intent().putExtra("0", "569.50")).setup().get();
        idleUntil(() -> mx.list.size() == 2);
        failThenAskAgain(mx::update); // what scrolling to the end does
        // The retried page is appended after the two records already shown rather than replacing
        // them.
        idleUntil(() -> mx.list.size() == 3);
        assertEquals("账户充值", mx.list.get(2).Remark);
    }

    @Test
    public void weChatRechargeStaysUnpaidUntilMarkedPaidThenTheAccountShowsTheNewBalance() {
        logIn();
        UserAccountActivity account = accountFromMineTab();
        account.findViewById(R.id.layout_zhijin).performClick();
        AccountPutSomeMoneyActivity cz = Robolectric.buildActivity(AccountPutSomeMoneyActivity.class,
                next(account, AccountPutSomeMoneyActivity.class)).setup().get();
        // The recharge screen offers two pay types, with WeChat first.
        idleUntil(() -> cz.list.size() == 2);
        assertEquals("WXPAY", cz.list.get(0).pType);
        // The checks run in this order: no amount, an amount that is not a number, then no pay
        // type chosen. None of them reaches the server, as the null trade number below shows.
        clickShows(cz, R.id.bt_put_money, "输入的充值大于0的金额.");
        type(cz, R.id.et_money, "abc");
        clickShows(cz, R.id.bt_put_money, "输入的金额错误.");
        type(cz, R.id.et_money, "100");
        clickShows(cz, R.id.bt_put_money, "请选择支付类型.");
        assertNull(server.lastTradeNo(USER));

        ((RecyclerView) cz.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clearing every token at the server voids the session, so the next pay click gets the
        // server's log-in answer. logIn then makes a new session, and the same open screen's next
        // click succeeds.
        synchronized (server.state()) {
            server.state().tokens.clear();
        }
        clickShows(cz, R.id.bt_put_money, "请先登录");
        logIn();
        cz.findViewById(R.id.bt_put_money).performClick();
        idleUntil(() -> server.lastTradeNo(USER) != null);
        String tradeNo = server.lastTradeNo(USER);
        assertFalse(server.tradePaid(tradeNo));
        // A WeChat recharge leaves an unpaid trade; only markPaid credits it: 569.50 + 100 =
        // 669.50.
        assertTrue(server.markPaid(tradeNo));
        assertEquals(669.5, server.balance(USER), 0.001);
        // Each screen must reload from the server when returned to: first the account shows
        // 669.50, then the tab shows ¥669.50.
        cz.onBackPressed();
        idleUntil(() -> text(account, R.id.tv_usableTotal).equals("669.50"));
        account.findViewById(R.id.iv_back).performClick();
        idleUntil(() -> text(index, R.id.tv_user_card_money).equals("¥669.50"));
    }

    @Test
    public void settingVersionTapChecksForUpdateAgainAndLogoutOpensTheLoginScreen() {
        logIn();
        // With latest version 2 at the server, the index screen's start-up check shows the update
        // toast.
        server.setLatestVersion(2);
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idleUntil(() -> "发现新版本, 请更新.".equals(ShadowToast.getTextOfLatestToast()));
        index.findViewById(R.id.layout_xfooterbar_5).performClick();
        index.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                next(index, SettingActivity.class)).setup().get();

        // Reset so the next wait sees the toast from the version tap, not the one from start-up.
        ShadowToast.reset();
        setting.findViewById(R.id.tv_app_version).performClick();
        idleUntil(() -> "发现新版本, 请更新.".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.tv_logout).performClick();
        Intent login = next(setting, LoginActivity.class);
        // Logout must set CLEAR_TASK, so back cannot return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
