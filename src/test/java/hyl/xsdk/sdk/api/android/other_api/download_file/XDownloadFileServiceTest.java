/*
 * Checks the download service end to end: a JDK HTTP server on loopback serves two small files,
 * XDownloadFileApi starts the service for a tagged list of files, and a broadcast receiver records
 * whether each tag finished with every file. Robolectric does not run started services by itself,
 * so the test builds the service from the intent the API started and delivers each start by hand.
 * One service instance handles both lists, the second with a missing file.
 */
package hyl.xsdk.sdk.api.android.other_api.download_file;

import static hyl.xreabam_operation_api.admin_assistant.ApiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import hyl.xsdk.sdk.api.android.Android_API;

/** XDownloadFileService started as XDownloadFileApi starts it, fetching from an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class XDownloadFileServiceTest {

    /**
     * Paths served with bodies; any other path gets a 404.
     */
    private final Map<String, String> files = Map.of("/a.txt", "alpha", "/b.txt", "beta");
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server there is no body, which covers the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Port 0 picks a free port, read back here to build the base URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static XDownloadFileInfo file(String url, String fileName) {
        XDownloadFileInfo info = new XDownloadFileInfo();
        info.url = url;
        info.fileName = fileName;
        return info;
    }

    @Test
    public void theListedFilesLandInItsFolder_aMissingFileReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Android_API api = Android_API.getInstance(app);
        // Keyed by the tag in extra "0"; the value is extra "1", false when that extra is absent.
        Map<String, Boolean> complete = new ConcurrentHashMap<>(); // tag -> all files downloaded
        api.registerBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete.put(intent.getStringExtra("0"), intent.getBooleanExtra("1", false));
            }
        }, api.getAppName() + api.getAppVersionName() + XDownloadFileService.Broadcast_Action_Notify_Download_Complete);

        XDownloadFileApi.getInstance(app).startDownloadOfflineDataFile("goods",
                Arrays.asList(file(url + "/a.txt", "a.txt"), file(url + "/b.txt", "b.txt")));
        ServiceController<XDownloadFileService> service = Robolectric.buildService(XDownloadFileService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> complete.containsKey("goods"));
        assertTrue(complete.get("goods"));
        // Files land under offline_data_file in the app's files folder, under the names given.
        File folder = new File(app.getFilesDir(), "offline_data_file");
        assertEquals("alpha", Files.readString(new File(folder, "a.txt").toPath()));
        assertEquals("beta", Files.readString(new File(folder, "b.txt").toPath()));

        List<XDownloadFileInfo> withMissing = Arrays.asList(file(url + "/a.txt", "a.txt"), file(url + "/none.txt", "none.txt"));
        XDownloadFileApi.getInstance(app).startDownloadOfflineDataFile("prices", withMissing);
        // The same service gets the second start, with id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idleUntil(() -> complete.containsKey("prices"));
        // The 404 for none.txt makes the whole tag report false.
        assertFalse(complete.get("prices"));
        service.destroy();
    }
}
