package com.talvonia.adminassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.FLFragment;
import com.talvonia.adminassistant.ui.index.FXFragment;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.index.IndexWebViewFragment;
import com.talvonia.adminassistant.ui.index.JHDFragment;
import com.talvonia.adminassistant.ui.index.WDFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** The start: splash, login screen, login, home screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ApiTestSupport {

    private Intent next(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    @Test
    public void splashMovesToTheLoginScreenShowingTheSavedAccount() {
        apii.saveAndInitAllLogInfo("", null, null, null, false, false, USER, PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent intent = next(welcome);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(USER, ((EditText) login.findViewById(R.id.et_login_user)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
    }

    private LoginActivity loginScreen(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(pwd);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void emptyAccountOrPasswordShowsItsMessageAndSendsNothing() {
        loginScreen("", PASSWORD);
        assertEquals("请输入登录账号.", ShadowToast.getTextOfLatestToast());
        loginScreen(USER, "");
        assertEquals("请输入登录密码.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(server.state().tokens.isEmpty());
    }

    @Test
    public void loginOpensTheHomeScreenWhoseFiveTabsEachShowTheirFragment() {
        LoginActivity login = loginScreen(USER, PASSWORD);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = next(login);
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, server.state().tokens.size());

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        int[] tabs = {R.id.layout_xfooterbar_1, R.id.layout_xfooterbar_2, R.id.layout_xfooterbar_3,
                R.id.layout_xfooterbar_4, R.id.layout_xfooterbar_5};
        Class<?>[] fragments = {IndexWebViewFragment.class, FLFragment.class, JHDFragment.class, FXFragment.class,
                WDFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            index.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], visibleFragment(index).getClass());
        }
    }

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
