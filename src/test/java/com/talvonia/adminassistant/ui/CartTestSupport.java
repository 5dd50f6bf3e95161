/*
 * Test helpers for the cart, checkout and pay screens, which subclasses call in a fixed order.
 * inCart logs in and fills the server-side cart through the API. cartTab then opens the home
 * screen on the cart tab and waits until the lines arrive. start waits for a click to launch a
 * screen and builds it from the launching intent. waitFor and opened do the polling and intent
 * matching that start relies on.
 */
package com.talvonia.adminassistant.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.index.JHDFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** For the cart, checkout and pay screen tests: the logged-in user's cart, the cart tab, the screens a click opens. */
public abstract class CartTestSupport extends ApiTestSupport {
    public static final String COLA = "6900000000011", BISCUIT = "6900000000059"; // 48.0 (gift from 5), 35.5

    /** Logs in and puts cola and biscuits (selected) in the cart at the server. */
    protected void inCart(int cola, int biscuit) {
        logIn();
        // Both flags are static, so they are cleared here rather than carried over from an earlier
        // test.
        MyApplication.isJianSuanChongZhi = false;
        IndexActivity.isEdit = false;
        // ok waits for the call to succeed. Cola is always sent, while biscuit is sent only when
        // its quantity is above zero.
        ok(a -> apii.editGWCGoodItem(activity, "N", "Y", COLA, null, cola, null, null, a));
        if (biscuit > 0) {
            ok(a -> apii.editGWCGoodItem(activity, "N", "Y", BISCUIT, null, biscuit, null, null, a));
        }
    }

    /** The home screen's 进货单 tab once it shows the cart's lines. */
    protected static JHDFragment cartTab(int lines) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.layout_xfooterbar_3).performClick();
        JHDFragment jhd = index.jhdFragment;
        // For example, cartTab(2) waits until the adapter reports 3 items.
        idleUntil(() -> jhd.adapter.getItemCount() == lines + 1); // and the footer
        return jhd;
    }

    /** Runs the main looper, time moving on (screens poll every second), until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            // Each poll moves the clock on 200 ms, so timed work such as the screens' one-second
            // polling gets to run, which a plain idle would not allow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The screen of that type opened since the last look (others opened meanwhile are passed over), or null. */
    public static Intent opened(Activity from, Class<?> type) {
        // getNextStartedActivity consumes intents, so any non-matching screen passed over here is
        // gone for later calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the screen of that type to be opened and starts it with its intent. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        // The array holds the found intent for the lambda. Checking it first stops a later poll
        // from calling opened again and consuming further intents.
        waitFor(() -> intent[0] != null || (intent[0] = opened(from, type)) != null);
        assertNotNull(intent[0]);
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
