/*
 * Base class for the Robolectric tests that talk to the stub shop server: before each test it
 * starts the server on a free port, points the app's API at it through a preference and the H5
 * URL, and makes a plain Activity to pass as the calls' context. Calls report to an Answer
 * listener, and the static helpers pump the main looper until an answer or a condition arrives,
 * since the server answers on its own threads. Subclasses log in from their own @Before, which
 * JUnit runs after this class's.
 */
package hyl.xreabam_operation_api.admin_assistant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvonia.adminassistant.MyApplication;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import stub.host.HostKeyStore;
import stub.shop.StubShopServer;

/**
 * The stub shop server in-process on a free port, and the app's API (the one MyApplication built), pointed at
 * the server by the ApiTestHostUrl preference.
 */
public abstract class ApiTestSupport {

    public static final String USER = "13800000000";
    public static final String PASSWORD = "123456";

    protected StubShopServer server;
    protected AdminAssistant_API apii;
    protected Activity activity;

    @Before
    public void startServerAndApi() {
        HostKeyStore.install(); // the phone's keystore, which keeps the saved password's key
        // Port 0 lets the system pick a free port, so runs do not collide with other listeners.
        server = StubShopServer.start(0);
        XSharePreferencesUtils.saveString("ApiTestHostUrl", server.url());
        apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI; // built when Robolectric made the application
        ((TalvoniaConfig) apii.xConfig).URL_H5 = server.url(); // the H5 pages of the web screens
        // A bare Activity serves as the context the API calls are given.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the listener has its answer. */
    public static <T> Answer<T> await(Answer<T> answer) {
        idleUntil(() -> answer.done);
        return answer;
    }

    /** Runs the main looper until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Gives up after 15 seconds of real time and then fails on the final check, so a wait
        // never hangs the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep yields to the server threads whose answers the next idle pass
                // handles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs the main looper, its clock moving on, for that much real time: answers arriving meanwhile are handled. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> {
            // Each pass moves the looper's clock on 200 ms so delayed messages come due; a span
            // beyond idleUntil's 15 seconds ends in its failed check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return System.currentTimeMillis() >= end;
        });
    }

    /** Asks for the next page with the network down (its failure toasted), then again with it back. */
    public static void failThenAskAgain(Runnable nextPage) {
        XSharePreferencesUtils.saveString("ApiTestServerUrl", "http://127.0.0.1:1"); // the network is down
        // Counting toasts first lets the wait below notice a new toast even when its text repeats
        // an earlier one.
        int toasts = ShadowToast.shownToastCount();
        nextPage.run();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        XSharePreferencesUtils.saveString("ApiTestServerUrl", "");
        // This second request is not waited for; callers idle until its result shows.
        nextPage.run();
    }

    /** Waits for the answer and checks it succeeded. */
    protected <T> T succeed(Answer<T> answer) {
        await(answer);
        assertTrue("failed: " + answer.code + " " + answer.msg, answer.ok);
        return answer.response;
    }

    /** Logs the seeded user in and keeps the session as LoginActivity does. */
    protected void logIn() {
        Answer<Response_Login> login = new Answer<>();
        apii.login(activity, USER, PASSWORD, login);
        Response_Login r = succeed(login);
        apii.saveAndInitAllLogInfo("", r.DataLine.serverAddress, r.DataLine.zuulServerAddress, r.DataLine.tokenId,
                false, false, USER, PASSWORD);
    }

    /** Makes the call (given the listener), waits and checks it succeeded; the answer. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected <T> T ok(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        // The cast is unchecked, so the caller's expected type has to match the call's response.
        return (T) succeed(answer);
    }

    /** Makes the call, waits and checks it reached the listener's failed; the server's message. */
    @SuppressWarnings("rawtypes")
    protected String fails(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        assertFalse("succeeded", await(answer).ok);
        return answer.msg;
    }

    /** The answer a listener got. */
    public static class Answer<T> implements XResponseListener<T> {
        /**
         * Volatile so the polling test thread sees flags set by the listener on whatever thread it
         * runs; response, code and msg are written before done, so they are visible once done is.
         */
        public volatile boolean done, ok;
        public T response;
        public int code;
        public String msg;

        @Override
        public void succeed(T response) {
            this.response = response;
            ok = true;
            done = true;
        }

        @Override
        public void failed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }
}
