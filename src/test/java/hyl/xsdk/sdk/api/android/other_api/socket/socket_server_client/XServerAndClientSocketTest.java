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

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.ui.ScreenViews;

import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesAndMessageListAPI;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService;
import hyl.xsdk.sdk.api.android.bluetooth.XScanBluetoothSocketDeviceListActivity;
import hyl.xsdk.sdk.api.android.bluetooth.XSettingBluetoothDevicesAndSocketActivity;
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

    private Activity settings;
    private ServiceController<XBluetoothSocketDevicesService> service;
    private final List<String> writeResults = new CopyOnWriteArrayList<>();
    private int port;

    @Before
    public void openSettingsAndStartService() throws Exception {
        // the socket and print-queue singletons outlive a test's service: each test starts them afresh
        for (Field f : new Field[]{XServerAndClientSocketAPI.class.getDeclaredField("serverAndClientSocketAPI"),
                XBluetoothSocketDevicesAndMessageListAPI.class.getDeclaredField("bluetoothMoreDeviceSocketAndMessageListAPI")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        settings = Robolectric.buildActivity(XSettingBluetoothDevicesAndSocketActivity.class).setup().get();
        // the screen's onResume asked for the service; Robolectric only records that, so it is created here
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(XBluetoothSocketDevicesService.class, start).create().startCommand(0, 1);
        // "msgId" of each print result the service announces (extras: succeeded, device name, address, msgId)
        Android_API api = Android_API.getInstance(settings);
        api.registerBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                writeResults.add(intent.getStringExtra("3"));
            }
        }, api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notify_write_message_result_status");
    }

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void aBondedPrinterIsAddedConnectedAndPrintsTheTestPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));

        // 添加设备 opens the scan screen, whose scan the service starts
        settings.findViewById(R.id.tv_add_bluetooth_printer).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        XScanBluetoothSocketDeviceListActivity scan =
                Robolectric.buildActivity(XScanBluetoothSocketDeviceListActivity.class, open.intent).setup().get();
        idleUntil(adapter::isDiscovering);
        // what the system broadcasts while discovering
        for (Intent found : new Intent[]{new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40),
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)}) {
            app.sendBroadcast(found.setPackage(app.getPackageName()));
        }
        idleUntil(() -> scan.adapter.getItemCount() == 1);
        ScreenViews.row(scan.recyclerview, 0).performClick();
        scan.findViewById(R.id.x_tv_ok_2).performClick();
        shadowOf(settings).receiveResult(open.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        // the service keeps and connects it: the settings row offers 测试
        RecyclerView printers = settings.findViewById(R.id.listview_printer);
        idleUntil(() -> printers.getAdapter().getItemCount() == 1
                && "测试".equals(ScreenViews.text(ScreenViews.row(printers, 0), R.id.tv_test)));
        assertEquals("BT58", ScreenViews.text(ScreenViews.row(printers, 0), R.id.tv_name));

        ScreenViews.row(printers, 0).findViewById(R.id.tv_test).performClick();
        BluetoothSocket socket = XBluetoothSocketDevicesAndMessageListAPI.getInstance(app, null)
                .getXBluetoothSocketAPI(printer.getAddress()).socket;
        PipedInputStream printed = shadowOf(socket).getOutputStreamSink();
        byte[] testPage = "测试打印\n".getBytes("GBK");
        idleUntil(() -> {
            try {
                return printed.available() >= testPage.length;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        assertArrayEquals(testPage, bytes);
    }

    @Test
    public void aClientMessageReachesTheServerAndAServerMessageReachesItsClients() {
        XServerAndClientSocketControlUtils.addOrUpdateServerSocketInfo(new XSocketDeviceInfo(port));
        XSocketDeviceInfo client = new XSocketDeviceInfo("127.0.0.1");
        client.devicePort = port;
        XServerAndClientSocketControlUtils.addOrUpdateClientSocketInfo(client);
        // the settings screen shows the server's client count
        idleUntil(() -> "(1)".equals(ScreenViews.text(settings, R.id.tv_weigher_value)));

        // the server puts a client's message in the print queue, which (no printer) reports it failed
        XBaseQueueMessage toServer = new XBaseQueueMessage();
        toServer.serverIP = "127.0.0.1";
        toServer.serverPort = port;
        toServer.message_socket = "{\"msgId\":\"to-server\",\"message_bluetooth_write_str\":\"测试打印\"}";
        XServerAndClientSocketControlUtils.sendMessageToServerByClient(toServer);
        idleUntil(() -> writeResults.contains("to-server"));

        // a client announces the print result the server sends it
        XBaseQueueMessage toClients = new XBaseQueueMessage();
        toClients.serverPort = port;
        toClients.message_socket = "{\"msgId\":\"to-clients\",\"isSucceed\":true}";
        XServerAndClientSocketControlUtils.sendMessageToAllClientByServer(toClients);
        idleUntil(() -> writeResults.contains("to-clients"));
    }

    @Test
    public void theServerSocketScreenOpenedFromSettingsSavesTheServer() {
        settings.findViewById(R.id.tv_add_server_socket).performClick(); // no server saved yet: the screen gets null
        Intent open = ScreenViews.next(settings, XAddOrEditServerSocketActivity.class);
        Activity screen = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class, open).setup().get();

        ScreenViews.type(screen, R.id.et_server_port, "" + port);
        screen.findViewById(R.id.x_tv_ok_2).performClick();

        idleUntil(() -> {
            List<XSocketDeviceInfo> saved = XJsonUtils.jsonToListX(
                    XSharePreferencesUtils.getString("SP_SocketDeviceInfoList"), XSocketDeviceInfo.class);
            return saved != null && saved.size() == 1 && saved.get(0).isServerSocket && saved.get(0).devicePort == port;
        });
        idleUntil(screen::isFinishing);
    }

    @Test
    public void theSavedServerShowsInSettingsAndItsEditorShowsItsNickname() {
        settings.findViewById(R.id.tv_add_server_socket).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class, open.intent).setup().get();
        ScreenViews.type(screen, R.id.et_device_name, "前台");
        ScreenViews.type(screen, R.id.et_server_port, "" + port);
        screen.findViewById(R.id.x_tv_ok_2).performClick();
        idleUntil(() -> XSharePreferencesUtils.getString("SP_SocketDeviceInfoList").contains("前台") && screen.isFinishing());

        // the editor's answer makes settings show the server; 编辑 reopens it with its nickname
        shadowOf(settings).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("编辑", ScreenViews.text(settings, R.id.tv_add_server_socket));
        settings.findViewById(R.id.tv_add_server_socket).performClick();
        Activity again = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class,
                ScreenViews.next(settings, XAddOrEditServerSocketActivity.class)).setup().get();
        assertEquals("前台", ScreenViews.text(again, R.id.et_device_name));
    }

    @Test
    public void theSocketScreensRefuseAPortTooLongOrAbove65535() {
        Activity client = Robolectric.buildActivity(XAddOrEditClientSocketActivity.class).setup().get();
        ScreenViews.type(client, R.id.et_socket_name, "前台");
        ScreenViews.type(client, R.id.et_server_ip, "127.0.0.1");
        Activity server = Robolectric.buildActivity(XAddOrEditServerSocketActivity.class).setup().get();
        for (Activity screen : new Activity[]{client, server}) {
            for (String tooBig : new String[]{"123456789012", "70000"}) {
                ScreenViews.type(screen, R.id.et_server_port, tooBig);
                screen.findViewById(R.id.x_tv_ok_2).performClick();
                assertEquals("端口要小于65536", ShadowToast.getTextOfLatestToast());
            }
        }
        Activity demo = Robolectric.buildActivity(DemoSocketActivity.class).setup().get();
        ScreenViews.type(demo, R.id.et_server_ip, "127.0.0.1");
        ScreenViews.type(demo, R.id.et_server_port2, "123456789012");
        ScreenViews.type(demo, R.id.et_msg_client, "hello");
        demo.findViewById(R.id.bt_send_msg_client).performClick();
        assertEquals("端口要小于65536", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDemoScreensServerMessageReachesTheClients() {
        XServerAndClientSocketControlUtils.addOrUpdateServerSocketInfo(new XSocketDeviceInfo(port));
        XSocketDeviceInfo client = new XSocketDeviceInfo("127.0.0.1");
        client.devicePort = port;
        XServerAndClientSocketControlUtils.addOrUpdateClientSocketInfo(client);
        idleUntil(() -> "(1)".equals(ScreenViews.text(settings, R.id.tv_weigher_value)));

        // the demo's server message names no port: the one server sends it
        Activity demo = Robolectric.buildActivity(DemoSocketActivity.class).setup().get();
        ScreenViews.type(demo, R.id.et_msg_server, "{\"msgId\":\"demo-to-clients\",\"isSucceed\":true}");
        demo.findViewById(R.id.bt_send_msg_server).performClick();
        idleUntil(() -> writeResults.contains("demo-to-clients"));
    }
}
