/*
 * Drives the hardware settings screen and the service it asks for under Robolectric. Setup clears
 * two static singletons, takes a free loopback port, builds the screen and starts the service by
 * hand. It also registers a receiver that records the msgId of every write-result broadcast in
 * writeResults. Each test then acts through views, service helpers or broadcasts and waits with
 * idleUntil on screen text, socket bytes or those recorded ids. The helpers build bonded shadow
 * devices and give each connect its own socket, so nextSocketTo must run just before the connect
 * it is meant for.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import static hyl.xreabam_operation_api.admin_assistant.ApiTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.ui.ScreenViews;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;
import hyl.xsdk.sdk.api.android.bluetooth.BluetoothSocketDeviceService;
import hyl.xsdk.sdk.api.android.bluetooth.ScanBluetoothDevicesListActivity_BluetoothSocket_2;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothDeviceOutputControlUtils;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesAndMessageListAPI;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService;
import hyl.xsdk.sdk.api.android.bluetooth.XEditBluetoothDeviceActivity;
import hyl.xsdk.sdk.api.android.bluetooth.XScanBluetoothSocketDeviceListActivity;
import hyl.xsdk.sdk.api.android.bluetooth.XSettingBluetoothDevicesAndSocketActivity;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.demo.DemoSocketActivity;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;

/**
 * The hardware settings screen and the service it starts: a Bluetooth printer added, connected and
 * printed to (on Robolectric's Bluetooth shadows), and the socket commands of
 * XServerAndClientSocketControlUtils on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class XServerAndClientSocketTest {

    /**
     * Built fresh in setup; tests read its views (printer list, weigher value text) to observe
     * what the service did.
     */
    private Activity settings;
    /**
     * Controller of the service the screen requested, destroyed after each test.
     */
    private ServiceController<XBluetoothSocketDevicesService> service;
    /**
     * The msgIds seen by the receiver registered in setup; tests only check membership, never
     * order or success.
     */
    private final List<String> writeResults = new CopyOnWriteArrayList<>();
    /**
     * A port the OS reported free, released again so the socket tests' server can bind it on
     * loopback.
     */
    private int port;

    @Before
    public void openSettingsAndStartService() throws Exception {
        // the socket and print-queue singletons outlive a test's service: each test starts them afresh
        for (Field f : new Field[]{XServerAndClientSocketAPI.class.getDeclaredField("serverAndClientSocketAPI"),
                XBluetoothSocketDevicesAndMessageListAPI.class.getDeclaredField("bluetoothMoreDeviceSocketAndMessageListAPI")}) {
            // setAccessible lets the field be written whatever its access; the null target works
            // because both fields are static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Port 0 asks the OS for any free port; closing the socket at once leaves that port
        // unbound for the service.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // setup() takes the screen through create, start and resume, so its onResume request for
        // the service has already been made.
        settings = Robolectric.buildActivity(XSettingBluetoothDevicesAndSocketActivity.class).setup().get();
        // the screen's onResume asked for the service; Robolectric only records that, so it is created here
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1 deliver the recorded intent as the service's first start command.
        service = Robolectric.buildService(XBluetoothSocketDevicesService.class, start).create().startCommand(0, 1);
        // "msgId" of each print result the service announces (extras: succeeded, device name, address, msgId)
        Android_API api = Android_API.getInstance(settings);
        // The action is the app name, then the version code, then a fixed suffix, the same prefix
        // form the two-printer test uses for its broadcasts.
        api.registerBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the msgId extra is kept; success and device fields of the result are
                // ignored.
                writeResults.add(intent.getStringExtra("3"));
            }
        }, api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notify_write_message_result_status");
    }

    @After
    public void stopService() {
        // Stopping the service here means the next setup's service starts against freshly cleared
        // singletons.
        service.destroy();
    }

    @Test
    public void aBondedPrinterIsAddedConnectedAndPrintsTheTestPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Adapter on and GPS provider enabled are the conditions the scan runs under in this test.
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // BluetoothClass is built by reflection from the IMAGING major class, which is what makes
        // the device count as a printer here.
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));

        // 添加设备 opens the scan screen, whose scan the service starts
        settings.findViewById(R.id.tv_add_bluetooth_printer).performClick();
        // The same intent is used to build the scan screen and later to route its result back to
        // settings.
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        XScanBluetoothSocketDeviceListActivity scan =
                Robolectric.buildActivity(XScanBluetoothSocketDeviceListActivity.class, open.intent).setup().get();
        // Discovery only starts once the service has acted on the scan screen, so the fake
        // broadcasts below must wait for it.
        idleUntil(adapter::isDiscovering);
        // what the system broadcasts while discovering
        for (Intent found : new Intent[]{new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40),
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)}) {
            // setPackage makes each broadcast explicit to this app, so the scan's receivers get
            // it.
            app.sendBroadcast(found.setPackage(app.getPackageName()));
        }
        // The found device must be listed before its row can be clicked.
        idleUntil(() -> scan.adapter.getItemCount() == 1);
        ScreenViews.row(scan.recyclerview, 0).performClick();
        scan.findViewById(R.id.x_tv_ok_2).performClick();
        // Robolectric does not deliver results by itself: the scan screen's result code and intent
        // are handed to settings here.
        shadowOf(settings).receiveResult(open.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        // the service keeps and connects it: the settings row offers 测试
        RecyclerView printers = settings.findViewById(R.id.listview_printer);
        // Waiting for the 测试 label too, not just the row, since that label appears only once the
        // service has connected the device.
        idleUntil(() -> printers.getAdapter().getItemCount() == 1
                && "测试".equals(ScreenViews.text(ScreenViews.row(printers, 0), R.id.tv_test)));
        assertEquals("BT58", ScreenViews.text(ScreenViews.row(printers, 0), R.id.tv_name));

        ScreenViews.row(printers, 0).findViewById(R.id.tv_test).performClick();
        // The socket the service's API holds for this address; its shadow sink collects whatever
        // the app writes to the device.
        BluetoothSocket socket = XBluetoothSocketDevicesAndMessageListAPI.getInstance(app, null)
                .getXBluetoothSocketAPI(printer.getAddress()).socket;
        PipedInputStream printed = shadowOf(socket).getOutputStreamSink();
        // The expected bytes are the text plus a newline in GBK, matching how the printer output
        // is encoded.
        byte[] testPage = "测试打印\n".getBytes("GBK");
        // available() throws a checked IOException, which the condition lambda cannot throw, so it
        // is rethrown unchecked.
        idleUntil(() -> {
            try {
                return printed.available() >= testPage.length;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // Reading everything available, not just the page length, makes any extra written bytes
        // fail the exact comparison below.
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        assertArrayEquals(testPage, bytes);
    }

    @Test
    public void printer2sTextIsPrintedByPrinter2AloneOnTheSharedSocket() throws Exception {
        // the two-printer service: printer 1 and printer 2 saved, one socket for both
        Context app = RuntimeEnvironment.getApplication();
        Android_API api = Android_API.getInstance(app);
        // Prefix shared by every broadcast action this service listens for.
        String prefix = api.getAppName() + api.getAppVersionCode();
        BluetoothDevice printer1 = bonded("00:11:22:33:44:71"), printer2 = bonded("00:11:22:33:44:72");
        // Each printer's address is saved under its own preference name before the service is
        // created, so both are known from the start.
        api.saveStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", "P1", printer1.getAddress());
        api.saveStringBySharedPreferences("SP_Bluetooth_Device_Socket_1", "P2", printer2.getAddress());
        ServiceController<BluetoothSocketDeviceService> twoPrinters = Robolectric.buildService(BluetoothSocketDeviceService.class).create();
        // Prepared before the connect broadcast so that this connect gets socket1.
        BluetoothSocket socket1 = nextSocketTo(printer1);
        api.sendBroadcastSerializable(prefix + "BroadcastReceiver_connect_bluetooth_device1_by_Service");
        idleUntil(socket1::isConnected);

        // printer 2's text while printer 1 is connected: printer 2 is connected in its place, printer 1 prints nothing
        BluetoothSocket socket2 = nextSocketTo(printer2);
        // socket2 is already queued, so the connect this message causes gets it.
        api.sendBroadcastSerializable(prefix + "Broadcast_Action_Printer2_To_Print_Message", "第二台");
        idleUntil(socket2::isConnected);
        // Nothing written to socket1 shows printer 1 did not print printer 2's text.
        assertEquals(0, available(socket1));

        // printer 1's reader ends on its closed socket; printer 2 stays connected and prints the text sent again
        endReader(socket1);
        // The same text again, now that printer 1's reader has ended.
        api.sendBroadcastSerializable(prefix + "Broadcast_Action_Printer2_To_Print_Message", "第二台");
        byte[] text = "第二台\n".getBytes("GBK");
        // GBK length of the text plus newline; reaching it shows printer 2 printed.
        idleUntil(() -> available(socket2) >= text.length);
        // Destroyed by hand, since only the setup service is stopped after each test.
        twoPrinters.destroy();
    }

    @Test
    public void aDeviceRowTappedWhileANewScanRunsConnectsTheDeviceItShows() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A bonded printer-class device for the scan to find.
        BluetoothDevice device = bonded("00:11:22:33:44:91");
        ScanBluetoothDevicesListActivity_BluetoothSocket_2 screen =
                Robolectric.buildActivity(ScanBluetoothDevicesListActivity_BluetoothSocket_2.class).setup().get();
        ServiceController<BluetoothSocketDeviceService> twoPrinters = Robolectric.buildService(BluetoothSocketDeviceService.class).create();
        // 搜索蓝牙 finds the device
        screen.findViewById(R.id.x_titlebar_right_tv).performClick();
        // The title-bar button must have started discovery before the found broadcasts mean
        // anything.
        idleUntil(adapter::isDiscovering);
        for (Intent found : new Intent[]{new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device),
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)}) {
            app.sendBroadcast(found.setPackage(app.getPackageName()));
        }
        // The device row is present before the second scan starts.
        idleUntil(() -> screen.adapter.getItemCount() == 1);

        // that scan has ended; a new one starts afresh while the row still shows the device, which is tapped
        adapter.cancelDiscovery();
        // Restarting the search while the old row still shows is the case under test.
        screen.findViewById(R.id.x_titlebar_right_tv).performClick();
        idleUntil(adapter::isDiscovering);
        nextSocketTo(device); // the screens' one socket API keeps it past this test
        // Tapping the row must connect the device shown in it, not some entry of the new scan.
        ScreenViews.row(screen.recyclerview, 0).performClick();
        assertEquals(device.getAddress(), ScreenViews.text(screen, R.id.tv_linked_printer_address));
        twoPrinters.destroy();
    }

    @Test
    public void aSceneMessageIsPrintedOnceByEachPrinterSharingItsScenes() throws Exception {
        // One printer has scenes 1 and 3, the other only scene 1; the order below belongs to both
        // scenes, so both printers match it.
        BluetoothSocket twoScenes = added("00:11:22:33:44:B1", "打印机", "1", "3");
        BluetoothSocket oneScene = added("00:11:22:33:44:B2", "打印机", "1");
        XBeanBluetoothDeviceMessageInfo order = new XBeanBluetoothDeviceMessageInfo();
        order.msgId = "scenes";
        order.message_bluetooth_write_str = "场景打印";
        order.deviceScenesOfMessageBelongTo.add(scene("1"));
        order.deviceScenesOfMessageBelongTo.add(scene("3"));
        // Queued once; each matching printer should print it a single time.
        XBluetoothDeviceOutputControlUtils.writeNewMessage(order);

        // the printers are written in the order they were added: when the second has the page, the first is done
        byte[] page = "场景打印\n".getBytes("GBK");
        idleUntil(() -> available(oneScene) >= page.length);
        // Reads exactly what the first printer got: a second copy would double the length and fail
        // the comparison.
        byte[] printed = new byte[available(twoScenes)];
        shadowOf(twoScenes).getOutputStreamSink().read(printed);
        assertArrayEquals(page, printed);
    }

    @Test
    public void editingAPrinterKeepsItsLabelPrintingScene() {
        // A printer whose only scene has id 4.
        added("00:11:22:33:44:A1", "打印机", "4");
        RecyclerView printers = settings.findViewById(R.id.listview_printer);
        idleUntil(() -> printers.getAdapter().getItemCount() == 1);
        // Edit starts the editor, whose intent ScreenViews.next picks up.
        ScreenViews.row(printers, 0).findViewById(R.id.tv_edit).performClick();
        XEditBluetoothDeviceActivity edit = Robolectric.buildActivity(XEditBluetoothDeviceActivity.class,
                ScreenViews.next(settings, XEditBluetoothDeviceActivity.class)).setup().get();
        // Row index 3 of the editor's scene list is the 标签打印 row.
        View label = ScreenViews.row(edit.recyclerview, 3);
        assertEquals("标签打印", ScreenViews.text(label, R.id.tv_name));
        // Its selection icon shows, so the saved scene 4 comes up selected.
        assertEquals(View.VISIBLE, label.findViewById(R.id.iv_select).getVisibility());

        // Only the nickname is changed; the scene list is left as opened.
        ScreenViews.type(edit, R.id.et_device_name, "标签机");
        edit.findViewById(R.id.x_tv_ok_2).performClick();
        // Filled inside the condition; cleared on each poll so an earlier read does not linger.
        List<XBeanBluetoothDeviceInfo> saved = new CopyOnWriteArrayList<>();
        idleUntil(() -> {
            saved.clear();
            saved.addAll(XJsonUtils.jsonToListX(XSharePreferencesUtils.getString("SP_BluetoothDeviceInfoList"), XBeanBluetoothDeviceInfo.class));
            return "标签机".equals(saved.get(0).nickName);
        });
        // After saving, the first device keeps scene id 4.
        assertEquals("4", saved.get(0).scenes.get(0).id);
    }

    @Test
    public void aWeigherReadingWithoutANumberIsSkipped() throws Exception {
        // A weigher with no scenes, connected through its own socket.
        BluetoothSocket weigher = added("00:11:22:33:44:C1", "电子秤");
        // Bytes written to this feeder appear on the socket's input stream, which the app's reader
        // consumes.
        PipedOutputStream readings = shadowOf(weigher).getInputStreamFeeder();
        // an overload reading, taken in by the reader before the weight that follows it
        readings.write("+0S    OLkg".getBytes("GBK"));
        readings.flush();
        // Waiting until the reader has taken the first reading, so the two readings reach it
        // separately and not as one chunk.
        idleUntil(() -> {
            try {
                return weigher.getInputStream().available() == 0;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        readings.write("+0S  50.69kg".getBytes("GBK"));
        readings.flush();
        // The value shown comes from the second reading alone, in parentheses; the first, with no
        // number, left nothing.
        idleUntil(() -> "(50.69)".equals(ScreenViews.text(settings, R.id.tv_weigher_value)));
    }

    /** A bonded device (a printer by its class) that the adapter, switched on, finds by its address. */
    private static BluetoothDevice bonded(String address) {
        // Switched on in every call so the helper works in tests that never touched the adapter.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // For addresses like "00:11:22:33:44:71" (17 characters) substring(15) is "71", giving the
        // name "BT71".
        shadowOf(device).setName("BT" + address.substring(15));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        return device;
    }

    /** A bonded device of that type and scenes, added to the service, once it is connected: its socket. */
    private static BluetoothSocket added(String address, String customType, String... sceneIds) {
        // Bonded first so the service's info carries the device's shadow name.
        BluetoothDevice device = bonded(address);
        XBeanBluetoothDeviceInfo info = new XBeanBluetoothDeviceInfo(device.getName(), address);
        info.customType = customType;
        for (String id : sceneIds) {
            info.scenes.add(scene(id));
        }
        // Queued before the add, since the add is what makes the service connect.
        BluetoothSocket socket = nextSocketTo(device);
        XBluetoothDeviceOutputControlUtils.addNewBluetoothDeviceInfoNoteAndCreateSocket(info);
        // Returns only once connected, so callers can write or read at once.
        idleUntil(socket::isConnected);
        return socket;
    }

    /**
     * The socket that the next connect gets, the phone's own for that device: the shadow otherwise hands
     * every device of a test one shared socket, which knows no remote device.
     */
    private static BluetoothSocket nextSocketTo(BluetoothDevice device) {
        // Made without running a BluetoothSocket constructor; the device field is set by hand so
        // the socket knows its remote device.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", device);
        // The shadow hands this static socket to the next connect; each call replaces the previous
        // one.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
        return socket;
    }

    private static XBaseDeviceScene scene(String id) {
        // Only the id is set; matching in these tests goes by id.
        XBaseDeviceScene scene = new XBaseDeviceScene();
        scene.id = id;
        return scene;
    }

    /** Bytes written to the device so far and not yet read here. */
    private static int available(BluetoothSocket socket) {
        try {
            // Reading this sink elsewhere consumes bytes, so this counts only what is still
            // unread.
            return shadowOf(socket).getOutputStreamSink().available();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends the reader thread of a closed socket as a phone's stream does (its read throws): the shadow's
     * pipe throws once its last writer thread is gone, so bytes come from writer threads that end, until
     * the pipe tells the next writer that its reader is gone too.
     */
    private static void endReader(BluetoothSocket closed) {
        // The feeder writes into the pipe the socket's reader reads from.
        PipedOutputStream stream = shadowOf(closed).getInputStreamFeeder();
        AtomicBoolean readerGone = new AtomicBoolean();
        idleUntil(() -> {
            // A new thread per attempt: each ends after its write, so at the next read the pipe
            // sees its last writer dead and throws.
            Thread writer = new Thread(() -> {
                try {
                    stream.write(0);
                } catch (IOException e) {
                    // A failing write means the pipe's reader is gone, which ends the wait.
                    readerGone.set(true);
                }
            });
            writer.start();
            try {
                // Joined so the write has finished before the flag is checked.
                writer.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return readerGone.get();
        });
    }

    @Test
    public void aClientMessageReachesTheServerAndAServerMessageReachesItsClients() {
        // Server on the free port, client on loopback aimed at that same port.
        XServerAndClientSocketControlUtils.addOrUpdateServerSocketInfo(new XSocketDeviceInfo(port));
        XSocketDeviceInfo client = new XSocketDeviceInfo("127.0.0.1");
        client.devicePort = port;
        XServerAndClientSocketControlUtils.addOrUpdateClientSocketInfo(client);
        // the settings screen shows the server's client count
        idleUntil(() -> "(1)".equals(ScreenViews.text(settings, R.id.tv_weigher_value)));

        // the server puts a client's message in the print queue, which (no printer) reports it failed
        XBaseQueueMessage toServer = new XBaseQueueMessage();
        // IP and port select which server the client sends to.
        toServer.serverIP = "127.0.0.1";
        toServer.serverPort = port;
        // The msgId comes back in the write-result broadcast the receiver from setup records.
        toServer.message_socket = "{\"msgId\":\"to-server\",\"message_bluetooth_write_str\":\"测试打印\"}";
        XServerAndClientSocketControlUtils.sendMessageToServerByClient(toServer);
        idleUntil(() -> writeResults.contains("to-server"));

        // a client announces the print result the server sends it
        XBaseQueueMessage toClients = new XBaseQueueMessage();
        // Only the port is given: the server on it sends to all its clients.
        toClients.serverPort = port;
        // A result-shaped message; each client broadcasts it, so its msgId reaches writeResults.
        toClients.message_socket = "{\"msgId\":\"to-clients\",\"isSucceed\":true}";
        XServerAndClientSocketControlUtils.sendMessageToAllClientByServer(toClients);
        idleUntil(() -> writeResults.contains("to-clients"));
    }

    @Test
    public void theServerSocketScreenOpenedFromSettingsSavesTheServer() {
        settings.findViewById(R.id.tv_add_server_socket).performClick(); // no server saved yet: the screen gets null
        // Finds the started intent meant for the server editor.
        Intent open = ScreenViews.next(settings, XAddOrEditServerSocketActivity.class);
        Activity screen = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class, open).setup().get();

        // Typed as text; the screen parses it.
        ScreenViews.type(screen, R.id.et_server_port, "" + port);
        screen.findViewById(R.id.x_tv_ok_2).performClick();

        // Exactly one saved entry, flagged as a server and holding the typed port.
        idleUntil(() -> {
            List<XSocketDeviceInfo> saved = XJsonUtils.jsonToListX(
                    XSharePreferencesUtils.getString("SP_SocketDeviceInfoList"), XSocketDeviceInfo.class);
            return saved != null && saved.size() == 1 && saved.get(0).isServerSocket && saved.get(0).devicePort == port;
        });
        // The editor closes itself once the server is saved.
        idleUntil(screen::isFinishing);
    }

    @Test
    public void theSavedServerShowsInSettingsAndItsEditorShowsItsNickname() {
        settings.findViewById(R.id.tv_add_server_socket).performClick();
        // Taken as a for-result start, since its result is delivered back below.
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class, open.intent).setup().get();
        ScreenViews.type(screen, R.id.et_device_name, "前台");
        ScreenViews.type(screen, R.id.et_server_port, "" + port);
        screen.findViewById(R.id.x_tv_ok_2).performClick();
        // Both the saved nickname and the screen's finishing are needed before its result is read.
        idleUntil(() -> XSharePreferencesUtils.getString("SP_SocketDeviceInfoList").contains("前台") && screen.isFinishing());

        // the editor's answer makes settings show the server; 编辑 reopens it with its nickname
        shadowOf(settings).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // With a server saved the add button reads 编辑.
        assertEquals("编辑", ScreenViews.text(settings, R.id.tv_add_server_socket));
        settings.findViewById(R.id.tv_add_server_socket).performClick();
        Activity again = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class,
                ScreenViews.next(settings, XAddOrEditServerSocketActivity.class)).setup().get();
        // The reopened editor is filled from the saved server.
        assertEquals("前台", ScreenViews.text(again, R.id.et_device_name));
    }

    @Test
    public void theSocketScreensRefuseAPortTooLongOrAbove65535() {
        Activity client = Robolectric.buildActivity(XAddOrEditClientSocketActivity.class).setup().get();
        // Name and IP are filled so the port is the only field left to refuse.
        ScreenViews.type(client, R.id.et_socket_name, "前台");
        ScreenViews.type(client, R.id.et_server_ip, "127.0.0.1");
        Activity server = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class).setup().get();
        for (Activity screen : new Activity[]{client, server}) {
            // "123456789012" has 12 digits, too long even for an int (at most 10 digits), while
            // 70000 fits an int but is above 65535; both must give the same toast.
            for (String tooBig : new String[]{"123456789012", "70000"}) {
                ScreenViews.type(screen, R.id.et_server_port, tooBig);
                screen.findViewById(R.id.x_tv_ok_2).performClick();
                assertEquals("端口要小于65536", ShadowToast.getTextOfLatestToast());
            }
        }
        // The demo screen's client send checks its port the same way.
        Activity demo = Robolectric.buildActivity(DemoSocketActivity.class).setup().get();
        ScreenViews.type(demo, R.id.et_server_ip, "127.0.0.1");
        ScreenViews.type(demo, R.id.et_server_port2, "123456789012");
        ScreenViews.type(demo, R.id.et_msg_client, "hello");
        demo.findViewById(R.id.bt_send_msg_client).performClick();
        assertEquals("端口要小于65536", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDemoScreensServerMessageReachesTheClients() {
        // Same server and client setup as the client-to-server test, on the free port.
        XServerAndClientSocketControlUtils.addOrUpdateServerSocketInfo(new XSocketDeviceInfo(port));
        XSocketDeviceInfo client = new XSocketDeviceInfo("127.0.0.1");
        client.devicePort = port;
        XServerAndClientSocketControlUtils.addOrUpdateClientSocketInfo(client);
        idleUntil(() -> "(1)".equals(ScreenViews.text(settings, R.id.tv_weigher_value)));

        // the demo's server message names no port: the one server sends it
        Activity demo = Robolectric.buildActivity(DemoSocketActivity.class).setup().get();
        // The message carries a msgId so its arrival at the clients shows up in writeResults.
        ScreenViews.type(demo, R.id.et_msg_server, "{\"msgId\":\"demo-to-clients\",\"isSucceed\":true}");
        demo.findViewById(R.id.bt_send_msg_server).performClick();
        idleUntil(() -> writeResults.contains("demo-to-clients"));
    }
}
