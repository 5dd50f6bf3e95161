/*
 * Lets the user scan for Bluetooth devices, pick one, test it, and hand it back to the calling
 * screen. update asks XBluetoothDeviceOutputControlUtils to scan. Broadcasts whose actions are
 * built from the app name and version code then show loading and, when the scan ends, rebuild the
 * rows from XTempData.scanBluetoothDeviceList. Tapping a row stores it as currentItem, stamps
 * customType on it, opens an SPP socket through this activity's own XBluetooth_Socket_API and
 * reveals the linked-printer panel. Tapping that panel prints a test line when the socket is
 * connected and reconnects otherwise. The bottom button closes the socket and returns currentItem
 * as a serializable result.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XIBluetoothDeviceListener;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

public class XScanBluetoothSocketDeviceListActivity extends XActivity_RecyclerView<XBeanBluetoothDeviceInfo> implements Android_API.PermissionGrant, XIBluetoothDeviceListener {
    View layout_linked_printer;
    private View x_line_dash_f2f2f2;
    private TextView tv_linked_printer_name;
    private TextView tv_linked_printer_address;
    XBluetooth_Socket_API bluetoothSocketApi;
    /**
     * The picked device. It is null until a row is tapped and is reset to null each time a scan
     * ends, and both the panel and the bottom button check it.
     */
    XBeanBluetoothDeviceInfo currentItem;
    /**
     * Holds extra "0", or an empty string when the extra is absent, so it is never null when
     * copied onto the picked item.
     */
    String customType;


    @Override
    public void setView() {
        customType = getIntent().getStringExtra("0");
        if (customType == null) {
            customType = "";
        }

        // The activity is passed for both arguments. It implements XIBluetoothDeviceListener, and
        // its notify methods below only write log lines.
        bluetoothSocketApi = new XBluetooth_Socket_API(this, this);

        // The receiver is registered here and unregistered in onDestroy, which ties it to the
        // activity's lifetime.
        registerMyBroadcastReceiver();

        // Pull-to-refresh is turned off. A new scan starts only from the title-bar right text,
        // which calls update.
        setSwipeRefreshLayoutEnable(false);

        if (!api.isServiceRunning("hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService")) {
            api.startService(XBluetoothSocketDevicesService.class);
        }

        // This activity is passed as the PermissionGrant. Its onPermissionGranted is empty, so
        // granting a permission does not start a scan on its own.
        api.requestMultiPermissions(this, this);

        setXTitleBar_CenterText("添加蓝牙设备");

        setXTitleBar_RightText("刷新");
        xTitleBar.setRightTextBackground(R.drawable.x_bg_white);
        xTitleBar.actionbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);
        getTextView(R.id.x_titlebar_right_tv).setPaddingRelative(30, 15, 30, 15);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        getTextView(R.id.x_titlebar_right_tv).setLayoutParams(lp);

        if (api.isScreenLANDSCAPE(activity)) {
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395.0F), null, null);
        } else {
            setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        }

        View topbarView = api.getView(this, R.layout.x_topbar_scan_bluetooth_socket_device_list);
        layout_linked_printer = topbarView.findViewById(R.id.layout_linked_printer);
        layout_linked_printer.setOnClickListener(this);
        x_line_dash_f2f2f2 = topbarView.findViewById(R.id.x_line_dash_f2f2f2);
        tv_linked_printer_name = topbarView.findViewById(R.id.tv_linked_printer_name);
        tv_linked_printer_address = topbarView.findViewById(R.id.tv_linked_printer_address);
        // The panel and the dash line stay hidden until a row is tapped, and they are hidden again
        // whenever a scan ends.
        layout_linked_printer.setVisibility(View.GONE);
        x_line_dash_f2f2f2.setVisibility(View.GONE);
        layout_topbar.addView(topbarView);

        View bottomBarView = api.getView(this, R.layout.x_layout_button_2);
        bottomBarView.findViewById(R.id.x_tv_ok_2).setOnClickListener(this);
        layout_bottombar.addView(bottomBarView);


        recyclerview.setBackgroundColor(Color.parseColor("#ffffff"));
    }


    @Override
    public void update() {
        // Only starts a scan. The rows are filled later, when the stop broadcast arrives.
        XBluetoothDeviceOutputControlUtils.scanBluetoothDevices();
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }


    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        // These ids go to the adapter and are reused by index in viewHolder: index 0 shows the
        // name and index 1 the address.
        final int[] childrenView = new int[]{
                R.id.tv_name,
                R.id.tv_info
        };
        return new XAdapter_RecyclerView(listData, R.layout.x_listview_item_default, childrenView, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(final XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, View v, final int position) {
                currentItem = listData.get(position);
                // customType is written onto the row's own object, which the next scan replaces
                // with a new one.
                currentItem.customType = customType;
                toast("正在连接打印机.");
                // The tapped row's own address is connected: a new scan clears and refills the
                // shared scanBluetoothDeviceList while the rows still show the last result.
                bluetoothSocketApi.connectDeviceByBluetoothSocket_SPPUUID(currentItem.deviceAddress);

                // The panel appears before any connection result arrives. Socket state is checked
                // only when the panel is tapped.
                layout_linked_printer.setVisibility(View.VISIBLE);
                x_line_dash_f2f2f2.setVisibility(View.VISIBLE);
                tv_linked_printer_name.setText(currentItem.deviceName);
                tv_linked_printer_address.setText(currentItem.deviceAddress);

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, int position) {
                XBeanBluetoothDeviceInfo bluetoothDeviceInfo = listData.get(position);
                xViewHolder_recyclerView_listView.setTextView(childrenView[0], bluetoothDeviceInfo.deviceName);
                xViewHolder_recyclerView_listView.setTextView(childrenView[1], bluetoothDeviceInfo.deviceAddress);
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.x_titlebar_right_tv) {
            update();
        }else if (view.getId() == R.id.layout_linked_printer) {
            if (currentItem != null) {
                // The test print needs a non-null, connected socket. Otherwise the same address is
                // connected again.
                if (bluetoothSocketApi.socket!=null&&bluetoothSocketApi.socket.isConnected()){
                    // ESC @ initializes the printer before the test text
                    String textPrintMsg = "\u001b@" + "打印机连接成功." + "\n";
                    final XBeanBluetoothDeviceMessageInfo msgTextPrint = new XBeanBluetoothDeviceMessageInfo();
                    msgTextPrint.message_bluetooth_write_str = textPrintMsg;
                    bluetoothSocketApi.writeMessage(msgTextPrint);
                }else {
                    toast("正在重新连接蓝牙设备...");
                    bluetoothSocketApi.connectDeviceByBluetoothSocket_SPPUUID(currentItem.deviceAddress);
                }
            } else {
                L.sdk("currentItem==null");
            }

        }else if (view.getId() == R.id.x_tv_ok_2) {

            if (currentItem != null) {
                // This screen's socket is closed before currentItem is handed to the caller, so
                // the connection it opened does not stay open.
                bluetoothSocketApi.closeBluetoothSocket();
                api.startActivityWithResultSerializable(activity, currentItem);
            } else {
                toast("请选择设备");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy. The socket is then closed and its
        // reference cleared, and the null check covers a setView that never ran far enough to
        // create it.
        unRegisterMyBroadcastReceiver();
        super.onDestroy();
        if (bluetoothSocketApi != null) {
            bluetoothSocketApi.closeBluetoothSocket();
        }
        bluetoothSocketApi = null;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }


    private void registerMyBroadcastReceiver() {
        // Both action strings are the app name plus the version code plus a suffix. onReceive
        // builds the same strings to compare, so the two places must stay identical.
        api.registerBroadcastReceiver(myBroadcastReceiver,
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStartScanDevice_by_Service",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStopScanDevice_by_Service"
        );
    }

    private void unRegisterMyBroadcastReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStartScanDevice_by_Service")) {
                showLoad(false);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStopScanDevice_by_Service")) {
                hideLoad();
                // Each finished scan replaces every row. If the shared list holds three devices,
                // the screen shows exactly three rows, each with a name and an address.
                listData.clear();
                for (BluetoothDevice device : XTempData.scanBluetoothDeviceList) {
                    XBeanBluetoothDeviceInfo item = new XBeanBluetoothDeviceInfo(device.getName(), device.getAddress());
                    listData.add(item);
                }
                adapter.notifyDataSetChanged();

                // The selection is dropped because the rows are now new objects, and the panel is
                // hidden to match.
                currentItem=null;
                layout_linked_printer.setVisibility(View.GONE);
                x_line_dash_f2f2f2.setVisibility(View.GONE);

            }
        }
    };

    @Override
    public void notifyConnectedBluetoothDevice(String deviceName, String deviceAddress) {
        L.sdk("---connectedBluetoothDevice:" + deviceAddress);
    }

    @Override
    public void notifyDisconnectedBluetoothDevice(String deviceName, String deviceAddress) {
        L.sdk("---disconnectedBluetoothDevice:" + deviceAddress);
    }

    @Override
    public void notifyWriteBluetoothDeviceSucceed(String deviceName, String deviceAddress, XBeanBluetoothDeviceMessageInfo deviceMessageInfo) {
        L.sdk("---writeBluetoothDeviceSucceed:" + deviceAddress + ",msg=" + XJsonUtils.obj2String(deviceMessageInfo));
    }

    @Override
    public void notifyWriteBluetoothDeviceFailed(String deviceName, String deviceAddress, int type, String errorInfo, XBeanBluetoothDeviceMessageInfo deviceMessageInfo) {
        L.sdk("---writeBluetoothDeviceFailed:" + deviceAddress + ",msgId=" + deviceMessageInfo.msgId+",errorLog="+errorInfo);
    }

    @Override
    public void notifyReceiveBluetoothDeviceMessage(String deviceName, String deviceAddress, String eventMsg) {
        L.sdk("---receiveBluetoothDeviceMessage:" + deviceAddress + ",msg=" + eventMsg);
    }
}
