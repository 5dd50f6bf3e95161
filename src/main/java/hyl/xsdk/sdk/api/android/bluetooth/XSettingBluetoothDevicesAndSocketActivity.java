/*
 * Settings screen that lists the Bluetooth scale, Bluetooth printers and the server socket saved
 * in shared preferences as JSON lists. initView builds two list helpers and then fills the screen
 * through updateSockets and updateBluetoothDevices, which re-read those JSON lists from scratch
 * each time. Adding and editing happen in other screens started for a result: code 200 returns a
 * chosen Bluetooth device, and code 201 makes the socket list be re-read. Connection state, scale
 * readings and list changes arrive as broadcasts whose actions carry the app name and version code
 * as a prefix. onReceive applies them to the same fields and adapters that the update methods
 * fill.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XAddOrEditClientSocketActivity;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XAddOrEditServerSocketActivity;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XServerAndClientSocketControlUtils;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.android.wifi.Wifi_API;
import hyl.xsdk.sdk.framework.view.activity.XActivity;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**蓝牙功能设置界面*/
public class XSettingBluetoothDevicesAndSocketActivity extends XActivity {

    /**所有蓝牙设备*/
    List<XBeanBluetoothDeviceInfo> totalBluetoothDevices = new ArrayList<>();
    /**
     * The stored entry whose customType is the scale type, or null when none is stored; the
     * connect and delete clicks act on it only when it is non-null.
     */
    XBeanBluetoothDeviceInfo weigherDeviceInfo;

    /**
     * Printer entries from the stored list, rebuilt in place by updateBluetoothDevices; both list
     * helpers are built over this same list instance.
     */
    List<XBeanBluetoothDeviceInfo> device_printers = new ArrayList<>();
    XRecyclerViewHelper helper_printer;

    /**Socket*/
    List<XSocketDeviceInfo> totalSockets = new ArrayList<>();
    /**
     * Server-socket entry from the stored list, or null when none is stored; it is handed as is to
     * the add/edit screen and to the delete call.
     */
    XSocketDeviceInfo serverSocket;
    /**
     * Client entries are collected here on every refresh, but nothing on this screen renders them.
     */
    List<XSocketDeviceInfo> clientSockets = new ArrayList<>();
    XRecyclerViewHelper helper_clientSocket;

    /**
     * 所须参数
     * */
    public Wifi_API wifiApi;

    /**
     * Layout holding the title bar, the scale section, the printer list and the socket section
     * referenced by the view ids below.
     */
    @Override
    public int getContentView() {
        return R.layout.x_activity_bluetooth_device_and_socket_setting;
    }

    @Override
    public void initView() {
        // Must be set before updateSockets runs, because that method asks it for the local IP
        // address shown next to the server port.
        wifiApi = Wifi_API.getInstance(this);
        // Registered first so that list-change and status broadcasts are received while this
        // screen is alive; it is paired with the unregister in onDestroy.
        registerBroadcastReceiver();
        setXTitleBar_CenterText("硬件设置");

        /**横屏下无需很大左边*/
        if(api.isScreenLANDSCAPE(activity)) {
            // In landscape the left side of the title bar is hidden and replaced by a fixed 395 dp
            // space.
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395),null,null);
        }
        // Both helpers must exist before the two update calls below, because each update ends by
        // calling notifyDataSetChanged on a helper's adapter.
        initClientSocketListView();
        initPrinterListView();

        api.setScreenKeepOn(activity);//开启屏幕常亮

        updateSockets();
        updateBluetoothDevices();
    }

    private void initClientSocketListView() {
        // Builds a helper over device_printers for the view R.id.listview_printer; its row logic
        // is the same as initPrinterListView's.
        helper_clientSocket = new XRecyclerViewHelper(activity, R.id.listview_printer, new X1Adapter_RecyclerView_addHeaderFooter(device_printers, R.layout.x_listview_connected_bluetooth_device
                , new int[]{R.id.tv_test,R.id.tv_edit}, new X1BaseListener() {

            @Override
            public void onItemLongClick(X1BaseViewHolder holder, View view, int position) {

            }

            @Override
            public void onItemClick(X1BaseViewHolder holder, View view, int position) {
                // The position indexes device_printers directly, so that list must not change
                // between a refresh and the click.
                XBeanBluetoothDeviceInfo item = device_printers.get(position);
                // A tap on tv_test always queues the test-print text for the device's address,
                // whether the row currently reads test or connect.
                if (view.getId() == R.id.tv_test) {
                    XBeanBluetoothDeviceMessageInfo testMsg = new XBeanBluetoothDeviceMessageInfo();
                    testMsg.deviceAddress = item.deviceAddress;
                    testMsg.message_bluetooth_write_str  = "测试打印";
                    XBluetoothDeviceOutputControlUtils.writeNewMessage(testMsg);

                }else if (view.getId() == R.id.tv_edit) {
                    startActivityWithAnim(XEditBluetoothDeviceActivity.class, false, item);
                }
            }

            @Override
            public void viewHolder(X1BaseViewHolder holder, int position) {
                XBeanBluetoothDeviceInfo item = device_printers.get(position);
                // Display name: an empty nickname shows the device name; a nickname equal to the
                // device name ignoring case shows the device name once; otherwise it shows
                // nickname(device name), e.g. nickname Kitchen and device Printer1 give
                // Kitchen(Printer1).
                String name = item.nickName;
                if (XStringUtils.isEmpty(name)) {
                    name = item.deviceName;
                }else if (item.deviceName!=null && item.deviceName.equalsIgnoreCase(item.nickName)) {
                    name = item.deviceName;
                }else {
                    name += "("+item.deviceName+")";
                }
                holder.setTextView(R.id.tv_name,(name));

                // Scene names are joined with commas and no comma after the last one, so scenes
                // Hall and Bar give Hall,Bar; a null or empty scene list leaves the text empty,
                // and it then shows 无 (none).
                StringBuffer sb = new StringBuffer();
                List<XBaseDeviceScene> scenes = item.scenes;
                if (scenes!=null) {
                    for (int j = 0; j < scenes.size(); j++) {
                        if (j == scenes.size()-1) {
                            sb.append(scenes.get(j).name);
                        }else {
                            sb.append(scenes.get(j).name+",");
                        }
                    }
                }
                String tagStr = sb.toString();
                if (XStringUtils.isEmpty(tagStr)) {
                    tagStr = "无";
                }
                holder.setTextView(R.id.tv_tags,(tagStr));
                // The button label reflects isConnected, which the connect-status broadcast
                // updates in place.
                if (item.isConnected) {
                    holder.setTextView(R.id.tv_test,("测试"));
                }else {
                    holder.setTextView(R.id.tv_test,("连接"));
                }
            }
        }));

        helper_clientSocket.setLinearToRecyclerView(RecyclerView.VERTICAL, 0, null);
    }

    private void initPrinterListView() {
        // Helper for the printer list; its adapter reads device_printers, so
        // updateBluetoothDevices and the connect-status broadcast refresh the list through
        // helper_printer.adapter.
        helper_printer = new XRecyclerViewHelper(activity, R.id.listview_printer, new X1Adapter_RecyclerView_addHeaderFooter(device_printers, R.layout.x_listview_connected_bluetooth_device
                , new int[]{R.id.tv_test,R.id.tv_edit}, new X1BaseListener() {

            @Override
            public void onItemLongClick(X1BaseViewHolder holder, View view, int position) {

            }

            @Override
            public void onItemClick(X1BaseViewHolder holder, View view, int position) {
                // Same click handling as the other helper: tv_test queues a test print for this
                // printer's address, and tv_edit opens the edit screen with the item.
                XBeanBluetoothDeviceInfo item = device_printers.get(position);
                if (view.getId() == R.id.tv_test) {
                    XBeanBluetoothDeviceMessageInfo testMsg = new XBeanBluetoothDeviceMessageInfo();
                    testMsg.deviceAddress = item.deviceAddress;
                    testMsg.message_bluetooth_write_str  = "测试打印";
                    XBluetoothDeviceOutputControlUtils.writeNewMessage(testMsg);

                }else if (view.getId() == R.id.tv_edit) {
                    startActivityWithAnim(XEditBluetoothDeviceActivity.class, false, item);
                }
            }

            @Override
            public void viewHolder(X1BaseViewHolder holder, int position) {
                // Same naming rule as above: nickname, device name, or nickname(device name) when
                // the two differ.
                XBeanBluetoothDeviceInfo item = device_printers.get(position);
                String name = item.nickName;
                if (XStringUtils.isEmpty(name)) {
                    name = item.deviceName;
                }else if (item.deviceName!=null && item.deviceName.equalsIgnoreCase(item.nickName)) {
                    name = item.deviceName;
                }else {
                    name += "("+item.deviceName+")";
                }
                holder.setTextView(R.id.tv_name,(name));

                // Scenes are joined with commas, and 无 is shown when the joined text is empty.
                StringBuffer sb = new StringBuffer();
                List<XBaseDeviceScene> scenes = item.scenes;
                if (scenes!=null) {
                    for (int j = 0; j < scenes.size(); j++) {
                        if (j == scenes.size()-1) {
                            sb.append(scenes.get(j).name);
                        }else {
                            sb.append(scenes.get(j).name+",");
                        }
                    }
                }
                String tagStr = sb.toString();
                if (XStringUtils.isEmpty(tagStr)) {
                    tagStr = "无";
                }
                holder.setTextView(R.id.tv_tags,(tagStr));
                // Shows test when connected and connect otherwise; both labels trigger the same
                // test-print message on tap.
                if (item.isConnected) {
                    holder.setTextView(R.id.tv_test,("测试"));
                }else {
                    holder.setTextView(R.id.tv_test,("连接"));
                }
            }
        }));

        helper_printer.setLinearToRecyclerView(RecyclerView.VERTICAL, 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is looked up by its full class name as a string, so the string must match
        // XBluetoothSocketDevicesService's real package and name, or the service will be started
        // on every resume.
        boolean xbluetoothDeviceServiceIsRunning = api.isServiceRunning("hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService");
        if (!xbluetoothDeviceServiceIsRunning) {
            L.sdk("---onResume,重启XBluetoothSocketDeviceService");
            api.startService(XBluetoothSocketDevicesService.class);
        }else {
            L.sdk("---onResume,重新连接所有蓝牙设备");
            // When the service is already running, each return to this screen asks for every
            // stored Bluetooth device to be reconnected.
            XBluetoothDeviceOutputControlUtils.connectAllBluetoothDevices();
        }
    }

    /**初始化/更新 硬件设置信息*/
    private void updateSockets() {
        // Resets the fields and the server section to the "no server" state (label 添加, add;
        // section hidden) before parsing, so a missing or empty preference leaves the screen in
        // that state.
        serverSocket = null;
        totalSockets.clear();
        clientSockets.clear();

        setTextView(R.id.tv_add_server_socket, "添加");
        setVisibility(R.id.layout_server_socket, View.GONE);

        String json_sockets = XSharePreferencesUtils.getString("SP_SocketDeviceInfoList");
        L.sdk("---json_sockets="+json_sockets);
        if (!XStringUtils.isEmpty(json_sockets)) {
            // A null parse result is skipped and the reset state is kept.
            List<XSocketDeviceInfo> jsonSockets = XJsonUtils.jsonToListX(json_sockets, XSocketDeviceInfo.class);
            if (jsonSockets!=null) {
                totalSockets.addAll(jsonSockets);
                for (XSocketDeviceInfo item : totalSockets) {
                    // Each entry flagged as a server overwrites serverSocket and the server
                    // labels, so with several server entries the last one in the list is shown.
                    if (item.isServerSocket) {
                        serverSocket = item;
                        setTextView(R.id.tv_add_server_socket, "编辑");
                        setVisibility(R.id.layout_server_socket, View.VISIBLE);
                        setTextView(R.id.tv_linked_server_socket_name, serverSocket.deviceName+"("+wifiApi.getIpAddressStr()+":"+serverSocket.devicePort+")");
                    }else {
                        clientSockets.add(item);
                        /**
                         * 客户端不单独显示
                         * */
                    }
                }
            }
        }

        // helper_clientSocket's adapter is the one refreshed here.
        helper_clientSocket.adapter.notifyDataSetChanged();
    }

    /**初始化/更新 蓝牙设备信息*/
    private void updateBluetoothDevices() {
        // Resets the scale section to "add device" and hidden before parsing, so the section stays
        // hidden unless the stored list contains a scale entry.
        weigherDeviceInfo = null;
        totalBluetoothDevices.clear();
        device_printers.clear();

        setTextView(R.id.tv_add_bluetooth_weigher, "添加设备");
        setVisibility(R.id.layout_bluetooth_weigher, View.GONE);

        String json_bluetoothDevices = XSharePreferencesUtils.getString("SP_BluetoothDeviceInfoList");
        L.sdk("---json_bluetoothDevices="+json_bluetoothDevices);
        if (!XStringUtils.isEmpty(json_bluetoothDevices)) {
            List<XBeanBluetoothDeviceInfo> jsonDevices = XJsonUtils.jsonToListX(json_bluetoothDevices, XBeanBluetoothDeviceInfo.class);
            if (jsonDevices!=null) {
                // totalBluetoothDevices keeps every parsed entry, including types other than scale
                // or printer; onActivityResult checks new selections against it for duplicates.
                totalBluetoothDevices.addAll(jsonDevices);
                for (XBeanBluetoothDeviceInfo item : totalBluetoothDevices) {
                    // Type is matched ignoring case against the scale and printer strings. The
                    // last scale entry wins, and entries of any other type are not shown.
                    if ("电子秤".equalsIgnoreCase(item.customType)) {
                        weigherDeviceInfo = item;
                        setTextView(R.id.tv_add_bluetooth_weigher, "修改设备");
                        setVisibility(R.id.layout_bluetooth_weigher, View.VISIBLE);
                        setTextView(R.id.tv_linked_weigher_name, weigherDeviceInfo.deviceName);
                    }else if ("打印机".equalsIgnoreCase(item.customType)) {
                        device_printers.add(item);
                    }
                }
            }
        }
        helper_printer.adapter.notifyDataSetChanged();
    }


    @Override
    public int[] getOnClickListenerViewIds() {
        // Only these views get the click listener; the row buttons are handled by the list
        // adapters instead.
        return new int[]{R.id.tv_add_bluetooth_weigher,R.id.tv_add_bluetooth_printer,R.id.tv_connect_weigher,R.id.tv_del_weigher
                ,R.id.tv_add_server_socket,R.id.tv_del_server_socket,R.id.tv_add_client_socket};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_add_bluetooth_weigher) {
            /**
             * 添加或修改蓝牙设备
             * */
            api.startActivityForResultSerializable(activity, XScanBluetoothSocketDeviceListActivity.class, 200, "电子秤", true);

        }else if (v.getId() == R.id.tv_del_weigher) {
            /**
             * 断开电子秤
             * */
            if (weigherDeviceInfo!=null) {
                // Only the device address is passed; the list held here is refreshed later, when
                // the list-change broadcast calls updateBluetoothDevices.
                XBluetoothDeviceOutputControlUtils.removeBluetoothDeviceInfoNoteAndDisconnectSocket(weigherDeviceInfo.deviceAddress);
            }

        }else if (v.getId() == R.id.tv_connect_weigher) {
            /**
             * 连接电子秤
             * */
            if (weigherDeviceInfo!=null) {
                // The connection outcome arrives as the connect-status broadcast, not as a return
                // value.
                XBluetoothDeviceOutputControlUtils.connectDeviceAndAddToSocketList(weigherDeviceInfo.deviceAddress);
            }

        }else if (v.getId() == R.id.tv_add_bluetooth_printer) {
            /**
             * 添加或修改蓝牙设备
             * */
            api.startActivityForResultSerializable(activity, XScanBluetoothSocketDeviceListActivity.class, 200, "打印机", false);

        }else if (v.getId() == R.id.tv_add_server_socket) {
            /**
             * 添加服务端Socket
             * */
            api.startActivityForResultSerializable(activity, XAddOrEditServerSocketActivity.class, 201, serverSocket);

        }else if (v.getId() == R.id.tv_del_server_socket) {
            /**
             * 断开服务端Socket
             * */
            XServerAndClientSocketControlUtils.delServerSocketInfo(serverSocket);

        }else if (v.getId() == R.id.tv_add_client_socket) {
            /**
             * 添加客户端Socket
             * */
            api.startActivityForResultSerializable(activity, XAddOrEditClientSocketActivity.class, 201);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added or re-read.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                /**蓝牙设备选择*/
                XBeanBluetoothDeviceInfo bluetoothDeviceInfo = (XBeanBluetoothDeviceInfo) data.getSerializableExtra("0");
                if (bluetoothDeviceInfo != null) {
                    // The duplicate check relies on XBeanBluetoothDeviceInfo's equals against the
                    // list loaded by the last updateBluetoothDevices.
                    if (totalBluetoothDevices.contains(bluetoothDeviceInfo)) {
                        toast("已存在该设备");
                    }else {
                        if ("电子秤".equalsIgnoreCase(bluetoothDeviceInfo.customType)) {
                            // Before a new scale is added, each stored scale entry is passed to
                            // the remove-and-disconnect call. Entries of any other type are not
                            // added at all.
                            for (XBeanBluetoothDeviceInfo item : totalBluetoothDevices) {
                                if ("电子秤".equalsIgnoreCase(item.customType)) {
                                    XBluetoothDeviceOutputControlUtils.removeBluetoothDeviceInfoNoteAndDisconnectSocket(item.deviceAddress);
                                }
                            }

                            /**
                             * 添加新的蓝牙设备并创建Socket
                             * */
                            XBluetoothDeviceOutputControlUtils.addNewBluetoothDeviceInfoNoteAndCreateSocket(bluetoothDeviceInfo);

                        }else if ("打印机".equalsIgnoreCase(bluetoothDeviceInfo.customType)) {
                            /**
                             * 添加新的蓝牙设备并创建Socket
                             * */
                            XBluetoothDeviceOutputControlUtils.addNewBluetoothDeviceInfoNoteAndCreateSocket(bluetoothDeviceInfo);
                        }
                    }
                }

            }else if (requestCode ==  201) {
                /**更新硬件设置信息*/
                updateSockets();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView.
        unregisterReceiver();
    }

    public void registerBroadcastReceiver() {
        // Five actions, each prefixed with app name plus version code; senders must build the same
        // prefix or onReceive will not see them.
        api.registerBroadcastReceiver(myBroadcastReceiver
                , api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_callbackBluetoothDeviceSendMessage"
                , api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_bluetoothDeviceInfoListNoteChange"
                , api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_have_not_any_bluetoothDevices"
                , api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_bluetoothDevice_connect_status"
                ,api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_Server_clientSocket_connect");
    }
    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
    /**
     * Handles the five registered actions by comparing the full prefixed action string; an unknown
     * action falls through without effect.
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds both the scale section and the printer list from preferences.
            if (action.equals(api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_bluetoothDeviceInfoListNoteChange")) {
                updateBluetoothDevices();

            }else if (action.equals(api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_have_not_any_bluetoothDevices")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted through runOnUiThread.
                        toast("还没添加任务蓝牙设备");
                    }
                });

            }else if (action.equals(api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_bluetoothDevice_connect_status")) {
                // Extras: "0" connected flag (false if missing), "1" name, "2" address; only the
                // address is used to find the printer.
                boolean deviceStatus = intent.getBooleanExtra("0", false);
                String deviceName = intent.getStringExtra("1");
                String dAddress = intent.getStringExtra("2");

                // Only the first printer whose address matches ignoring case is updated; the scale
                // section does not react to this broadcast.
                for (XBeanBluetoothDeviceInfo device : device_printers) {
                    if (device.deviceAddress.equalsIgnoreCase(dAddress)) {
                        device.isConnected = deviceStatus;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh is posted to the UI thread, and it redraws the row
                                // label as test or connect.
                                helper_printer.adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }

            }else if (action.equals(api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_callbackBluetoothDeviceSendMessage")) {
                // Extras "0" and "1" carry the device name and address, and "2" carries the raw
                // scale text; no check ties the reading to weigherDeviceInfo.
                String deviceName = intent.getStringExtra("0");
                String deviceAddress = intent.getStringExtra("1");
                String weigherValue = intent.getStringExtra("2");
                // The text must contain kg and be at least 10 characters long, so substring(4, 10)
                // below cannot go out of range: a 10-character text yields exactly indices 4 to 9.
                if (!XStringUtils.isEmpty(weigherValue) && weigherValue.contains("kg")
                        && weigherValue.length()>9) {
                    // The character at index 2 is the stability flag; S (any case) means stable,
                    // and any other value clears the shown weight.
                    String status = weigherValue.substring(2, 3);
                    if ("S".equalsIgnoreCase(status)) {//稳定状态
                        // Characters 4 to 9 are parsed as the weight, e.g. " 50.69" gives 50.69.
                        // Double.parseDouble ignores the surrounding spaces; a reading whose six
                        // characters are not numeric is skipped and the display left as it is.
                        String smallKgStr = weigherValue.substring(4, 10);//+0  50.69kg  100.86kg
                        try {
                            double eachKg = Double.parseDouble(smallKgStr);
                            setTextView(R.id.tv_weigher_value, "("+XNumberUtils.formatDoubleX(eachKg)+")");
                        } catch (NumberFormatException e) {
                            L.sdk(e);
                        }
                    }else {//不稳定
                        setTextView(R.id.tv_weigher_value, "");
                    }
                }
            }else if (action.equals(api.getAppName()+api.getAppVersionCode()+"BroadcastReceiver_notify_Server_clientSocket_connect")) {
                // Extras: "0" connected, "1" server port, "2" client IP, "3" client port, "4"
                // current client count (0 if missing); only the count is displayed.
                boolean connected = intent.getBooleanExtra("0", false);
                int port = intent.getIntExtra("1", -1);

                String clientIp = intent.getStringExtra("2");
                int clientPort = intent.getIntExtra("3", -1);
                int currentClientTotalCount = intent.getIntExtra("4", 0);
                // The client count is written into the same text view as the scale weight, in
                // parentheses, e.g. (3).
                setTextView(R.id.tv_weigher_value, "("+currentClientTotalCount+")");
            }
        }
    };
}
