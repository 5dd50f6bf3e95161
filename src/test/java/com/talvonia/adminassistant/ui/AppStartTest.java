/*
 * Robolectric tests that drive the app's first screens as a user would, against the test server
 * reached through server. Each test builds an activity, acts on its views or on a page's
 * JavaScript bridge, and idles the main looper so posted work runs. It then checks the next
 * started intent, the visible fragment or the server's token list. The helpers at the end find the
 * bridge object a WebView registered as "android" and the one fragment currently visible.
 */
package com.talvonia.adminassistant.ui;

import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.FLFragment;
import com.talvonia.adminassistant.ui.index.FXFragment;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.index.IndexWebViewFragment;
import com.talvonia.adminassistant.ui.index.JHDFragment;
import com.talvonia.adminassistant.ui.index.WDFragment;
import com.talvonia.adminassistant.ui.web.IndexGoodsDetalWebViewActivity;
import com.talvonia.adminassistant.ui.web.SearchGoodsDetalWebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;

/**
 * The start: splash, login screen, login, home screen with its five tabs, the home page's link to a goods page, and a
 * goods page's link back to the cart tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ApiTestSupport {

    @Test
    public void splashMovesToTheLoginScreenShowingTheSavedAccount() {
        // Stores a login whose account is USER, so the splash hands over to a login screen that
        // should fill that account in.
        apii.saveAndInitAllLogInfo("", null, null, null, false, false, USER, PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances main-looper time by 1100 ms so the splash's timed move to the login screen has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent intent = next(welcome, LoginActivity.class);
        // The splash closes itself rather than staying under the login screen.
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(USER, text(login, R.id.et_login_user));
        // Only the account is restored into the form; the password field starts empty.
        assertEquals("", text(login, R.id.et_login_password));
    }

    /**
     * Opens a fresh login screen, types both fields and presses the login button, leaving the
     * caller to check the outcome.
     */
    private LoginActivity loginScreen(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_user, user);
        type(login, R.id.et_login_password, pwd);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void emptyAccountOrPasswordShowsItsMessageAndSendsNothing() {
        loginScreen("", PASSWORD);
        assertEquals("请输入登录账号.", ShadowToast.getTextOfLatestToast());
        loginScreen(USER, "");
        assertEquals("请输入登录密码.", ShadowToast.getTextOfLatestToast());
        idleFor(1000); // a login sent would have its answer by now, its failure shown as a toast
        // Two toasts means only the two empty-field messages were shown, and no login-failure
        // toast followed.
        assertEquals(2, ShadowToast.shownToastCount());
        synchronized (server.state()) {
            // An empty token list shows that neither attempt reached the server.
            assertTrue(server.state().tokens.isEmpty());
        }
    }

    @Test
    public void loginOpensTheHomeScreenWhoseFiveTabsEachShowTheirFragment() {
        LoginActivity login = loginScreen(USER, PASSWORD);
        // Waits for the login reply, which arrives asynchronously, until the next activity has
        // been started.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = next(login, IndexActivity.class);
        synchronized (server.state()) {
            // Exactly one token was issued for the one login.
            assertEquals(1, server.state().tokens.size());
        }

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        int[] tabs = {R.id.layout_xfooterbar_1, R.id.layout_xfooterbar_2, R.id.layout_xfooterbar_3,
                R.id.layout_xfooterbar_4, R.id.layout_xfooterbar_5};
        Class<?>[] fragments = {IndexWebViewFragment.class, FLFragment.class, JHDFragment.class, FXFragment.class,
                WDFragment.class};
        // Walks the tabs from last to first, idling after each click so the fragment change has
        // run before the check.
        for (int i = tabs.length - 1; i >= 0; i--) {
            index.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], visibleFragment(index).getClass());
        }
    }

    @Test
    public void theHomePagesGoodsLinkOpensTheGoodsPageWithTheServerAndToken() {
        // Starts from a logged-in state rather than going through the login screen.
        logIn();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The goods URL the home page would pass, pointing at the test server.
        String url = server.url() + "/appAssistant/product_Details.html?itemId=" + COLA;
        bridge(index.hyFragment.webView).skipPage11("{\"title\":\"可乐\",\"url\":\"" + url + "\"}"); // as the page does
        shadowOf(Looper.getMainLooper()).idle();
        IndexGoodsDetalWebViewActivity goods = Robolectric.buildActivity(IndexGoodsDetalWebViewActivity.class,
                next(index, IndexGoodsDetalWebViewActivity.class)).setup().get();
        // The goods page loads the given URL, takes its title from the JSON title, and gives its
        // page the server address and the current token through the bridge.
        assertEquals(url, shadowOf(goods.webView).getLastLoadedUrl());
        assertEquals("可乐", text(goods, R.id.x_titlebar_center_tv));
        assertEquals(server.url(), bridge(goods.webView).getDataString1());
        assertEquals(apii.getXTokenId(), bridge(goods.webView).getDataString2());
    }

    @Test
    public void aGoodsPagesCartLinkBringsTheRunningHomeScreenBackOnItsCartTab() {
        logIn();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Opens a goods page directly, with the value it reads under extra key "0".
        SearchGoodsDetalWebViewActivity goods = Robolectric.buildActivity(SearchGoodsDetalWebViewActivity.class,
                new Intent().putExtra("0", "6900000000035")).setup().get();
        bridge(goods.webView).skipPage4(null); // 去进货单, as the page does
        shadowOf(Looper.getMainLooper()).idle();
        // The running home screen, not a new one, now shows the cart tab.
        assertEquals(JHDFragment.class, visibleFragment(index).getClass());
        // Resolves the started intent's target to check how it would launch.
        ActivityInfo home = next(goods, IndexActivity.class).resolveActivityInfo(goods.getPackageManager(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.launchMode); // the running one, not a second
    }

    /**
     * The bridge is the object the page registered under the JavaScript name "android"; the
     * skipPage and getDataString calls on it act as the page would.
     */
    private static XJSInterfaseObject bridge(WebView page) {
        return (XJSInterfaseObject) shadowOf(page).getJavascriptInterface("android");
    }

    /**
     * Returns the one visible fragment and fails if none or more than one is visible, so a tab
     * switch that leaves the old fragment showing is caught.
     */
    private static Fragment visibleFragment(IndexActivity index) {
        Fragment visible = null;
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("more than one tab shows", null, visible);
                visible = f;
            }
        }
        assertNotNull(visible);
        return visible;
    }
}
