package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import com.talvonia.adminassistant.MyApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import stub.shop.StubShopServer;

/**
 * A stand-in launcher: Robolectric stands in for the phone. Starts the stub shop server on a free port, lets
 * Robolectric create MyApplication and launch the manifest's launcher activity, points the app at the server
 * (ApiTestHostUrl), and prints the resumed screen's view tree after the splash and after a login with the seeded
 * user; writes target/app-start-*.png where native graphics can draw the screen.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start, run by Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            HostKeyStore.install();
            StubShopServer server = StubShopServer.start(0);
            try {
                Application app = RuntimeEnvironment.getApplication();
                System.out.println("stub shop server: " + server.url() + ", application: " + app.getClass().getName());
                XSharePreferencesUtils.saveString("ApiTestHostUrl", server.url());
                ((TalvoniaConfig) MyApplication.talvoniaOperationAPI.xConfig).URL_H5 = server.url(); // the H5 pages

                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
                if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
                launch.setClassName(app, found.get(0).activityInfo.name);
                Activity splash = launchActivity(launch);
                System.out.println("launcher: " + splash.getClass().getName());

                // On a phone startActivity opens the next screen itself, but under Robolectric it
                // only records the intent, so each next screen is built here from the intent that
                // waitForNext returns.
                Activity login = launchActivity(waitForNext(splash));
                show("login", login);

                ((EditText) byName(login, "et_login_user")).setText("13800000000");
                ((EditText) byName(login, "et_login_password")).setText("123456");
                byName(login, "bt_login").performClick();
                Activity home = launchActivity(waitForNext(login));
                idle(1500);
                show("home", home);
            } finally {
                server.stop();
            }
        }

        private static Activity launchActivity(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, which a phone
            // does on its own when a screen is launched.
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /** Runs the main looper until the screen starts the next one (15 s at most). */
        private static Intent waitForNext(Activity from) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                // Under Robolectric, work posted to the main looper runs only when the test idles
                // it. idleFor also moves that looper's clock 100 ms ahead on each pass, so delayed
                // messages come due without waiting that long in real time.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null) return next;
                Thread.sleep(10);
            }
            throw new IllegalStateException(from.getClass().getSimpleName() + " started no next screen");
        }

        private static void idle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }

        private static View byName(Activity a, String idName) {
            return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
        }

        private static void show(String name, Activity a) {
            View root = a.getWindow().getDecorView();
            System.out.println("\n== " + name + " screen: " + a.getClass().getName() + " ==");
            print(root, "");
            String file = "target/app-start-" + name + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("picture: " + file + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            } catch (Exception | LinkageError e) {
                System.out.println("picture: could not draw (" + e + ")");
            }
        }

        /** Visible views, indented: class, id name, text. */
        private static void print(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException e) {
                    line.append(" #").append(v.getId());
                }
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                if (t.getText().length() > 0) line.append(" \"").append(t.getText()).append('"');
                else if (t.getHint() != null) line.append(" (hint \"").append(t.getHint()).append("\")");
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
