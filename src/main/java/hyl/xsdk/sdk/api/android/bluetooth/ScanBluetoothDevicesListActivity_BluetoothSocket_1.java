/*
 * Shows Bluetooth devices found by a background scan and lets the user pick one to connect to over
 * a socket, remembering the choice under the preference key SP_Bluetooth_Device_Socket_0. setView
 * does the wiring: it gets the socket helper, registers a receiver for scan-start and scan-stop
 * broadcasts, starts BluetoothSocketDeviceService if it is not running, and adds a top row for the
 * saved device. Tapping the title's right text calls update, which broadcasts a scan request. When
 * the stop broadcast arrives, the receiver copies XTempData.scanBluetoothDeviceList into list,
 * refreshes the adapter and reconnects if the saved address is among the results. Tapping the
 * saved-device row either sends a test line or reconnects by address.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出搜索到的蓝牙设备
 */
public class ScanBluetoothDevicesListActivity_BluetoothSocket_1 extends XActivity_RecyclerView implements ActivityCompat.OnRequestPermissionsResultCallback, Android_API.PermissionGrant{
    /**
     * Socket helper obtained in setView. Every connect and write on this screen goes through it,
     * and onClick reads its socket field to tell whether the saved device is already connected.
     */
    public XBluetooth_Socket_API bluetooth_Socket_api;
    /**
     * Backing list handed to the adapter in getRecyclerViewAdapter. It is only cleared and
     * refilled in place, so the adapter keeps holding the same object; assigning a new list here
     * would leave the adapter showing the old one.
     */
    private List<BluetoothDevice> list = new ArrayList<>();
    /**
     * Top row for the saved device. Every branch that shows or hides it does the same to the
     * dashed divider below it.
     */
    View layout_linked_printer;
    private TextView tv_linked_printer_name;
    private TextView tv_linked_printer_address;
    private View x_line_dash_f2f2f2;

    @Override
    public void setView() {
        recyclerview.setBackgroundColor(Color.parseColor("#ffffff"));
        bluetooth_Socket_api = XBluetooth_Socket_API.getInstance(this);
        // Registered before the service is started and before any scan request, so the start and
        // stop broadcasts have a listener; onDestroy unregisters it.
        registerMyBroadcastReceiver();
        setSwipeRefreshLayoutEnable(false);

        // The service is checked by its fully qualified class name given as a string, so moving or
        // renaming BluetoothSocketDeviceService without changing this string would make the check
        // never find it running.
        if(!api.isServiceRunning("hyl.xsdk.sdk.api.android.bluetooth.BluetoothSocketDeviceService")){
            api.startService(BluetoothSocketDeviceService.class);
        }

        // Requests permissions with this activity as the grant callback; the system result comes
        // back through onRequestPermissionsResult below.
        api.requestMultiPermissions(this, this);

        setXTitleBar_CenterText("打印机设置");

        setXTitleBar_RightText("搜索蓝牙");
        xTitleBar.setRightTextBackground(R.drawable.x_bg_white);
        xTitleBar.actionbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The right title text gets wrap-content size, a right margin of 20 and padding of 30 by
        // 15, all in pixels rather than dp, and is pinned to the right edge and centred
        // vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, // width
                RelativeLayout.LayoutParams.WRAP_CONTENT //height
        );
        lp.setMargins(0, 0, 20, 0);
        getTextView(R.id.x_titlebar_right_tv).setPaddingRelative(30, 15, 30, 15);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        getTextView(R.id.x_titlebar_right_tv).setLayoutParams(lp);
        // In landscape the back icon is hidden and a fixed left space of 395 dp, converted to
        // pixels, is reserved instead.
        if(api.isScreenLANDSCAPE(activity)){
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395), null, null);
        }else{
            setXTitleBar_LeftImage(R.mipmap.x_fanhui);
        }

        View top_view = api.getView(this, R.layout.demo_activity_scan_bluetooth_device_lists_for_printer_bt58s_by_socket_top);
        layout_linked_printer = top_view.findViewById(R.id.layout_linked_printer);
        layout_linked_printer.setOnClickListener(this);
        x_line_dash_f2f2f2 = top_view.findViewById(R.id.x_line_dash_f2f2f2);
        tv_linked_printer_name = top_view.findViewById(R.id.tv_linked_printer_name);
        tv_linked_printer_address = top_view.findViewById(R.id.tv_linked_printer_address);

        // Index 1 of the stored entry is the address and index 0 the name, matching the order
        // name, address in which onItemClick saves it.
        String deviceAddress = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1);
        String deviceName  = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 0);
        tv_linked_printer_name.setText(deviceName);
        tv_linked_printer_address.setText(deviceAddress);
        // With no saved address, or a saved address but Bluetooth switched off, the linked-printer
        // row and its dashed line start hidden.
        if (TextUtils.isEmpty(deviceAddress) || !bluetooth_Socket_api.isEnableBluetooth()) {
            layout_linked_printer.setVisibility(View.GONE);
            x_line_dash_f2f2f2.setVisibility(View.GONE);
        }

        layout_topbar.addView(top_view);
    }

    @Override
    public void update() {
        // The action is the app name, then the version code, then a fixed suffix, the same prefix
        // scheme the receiver matches against.
        api.sendBroadcastSerializable(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_device_by_Service");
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
        // viewHolder fills these two ids with each device's name and address, in that order.
        final int[] childrenView = new int[]{R.id.tv_name, R.id.tv_info};
        XAdapter_RecyclerView adapter = new XAdapter_RecyclerView(list, R.layout.x_listview_item_default, childrenView, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder, View view, int position) {
                // Rows read the device from list, the scan result the adapter shows, by position.
                // The connection is started first, then the row is shown and the device saved so a
                // later scan can reconnect to it.
                toast("正在连接打印机.");
                bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(list.get(position));
                String name = list.get(position).getName();
                String strMac = list.get(position).getAddress();
                layout_linked_printer.setVisibility(View.VISIBLE);
                x_line_dash_f2f2f2.setVisibility(View.VISIBLE);
                tv_linked_printer_name.setText(name);
                tv_linked_printer_address.setText(strMac);
                // Overwrites the saved entry on every tap, so only the most recently chosen device
                // is remembered.
                api.saveStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", name, strMac);
            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder, int position) {
                xViewHolder.setTextView(childrenView[0], list.get(position).getName());
                xViewHolder.setTextView(childrenView[1], list.get(position).getAddress());
            }
        });
        return adapter;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // Only x_bt_1 is registered through this list; setView attaches the saved-device row's
        // listener directly.
        return new int[]{
                R.id.x_bt_1
        };
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then acts only on the title's right
        // text and the saved-device row.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.x_titlebar_right_tv) {
            update();
        } else if (id == R.id.layout_linked_printer) {
            // When the socket is already connected to the saved device, tapping the row sends a
            // test line. Otherwise it reconnects by the saved address string without scanning.
            if(bluetooth_Socket_api.socket != null && bluetooth_Socket_api.socket.isConnected()
                    && bluetooth_Socket_api.socket.getRemoteDevice().getAddress().equalsIgnoreCase(api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1))){
                // The test text starts with an escape control sequence and ends with a newline
                // before it is written to the printer.
                String info = "\u001B@"
                        + "打印机连接成功."
                        + "\n";  // 现在，我们在最后添加一个 '\n'
                bluetooth_Socket_api.writeStringForPrinter(info);
            }else{
                // Connecting by address string needs no fresh scan, whereas the receiver connects
                // with a BluetoothDevice taken from the scan list.
                String deviceAddress = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1);
                if (!TextUtils.isEmpty(deviceAddress)) {
                    toast("正在连接蓝牙打印机...");
                    bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(deviceAddress);
                } else {
                    toast("请先搜索和连接蓝牙打印机.");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, pairing the registration made in setView.
        unRegisterMyBroadcastReceiver();
        super.onDestroy();
    }

    /* BluetoothService_小票打印机 */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both action names are rebuilt from the same app-name and version prefix used at
            // registration, so each branch matches exactly one of the two registered actions.
            String action = intent.getAction();
            if (action.equals(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStartScanDevice_by_Service")) {
                // Scan start shows the loading indicator; the stop branch hides it.
                showLoad(false);
            } else if (action.equals(api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStopScanDevice_by_Service")) {
                hideLoad();
                // The same list object is cleared, refilled and then notified, which keeps adapter
                // positions in step with onItemClick. The saved-device row is hidden first and
                // shown again only if the saved device appears in this scan.
                list.clear();
                list.addAll(XTempData.scanBluetoothDeviceList);
                adapter.notifyDataSetChanged();
                layout_linked_printer.setVisibility(View.GONE);
                x_line_dash_f2f2f2.setVisibility(View.GONE);

                String deviceAddress = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 1);
                String deviceName  = api.getStringBySharedPreferences("SP_Bluetooth_Device_Socket_0", 0);
                // Only the first scanned device whose address matches the saved one, ignoring
                // case, is connected. The return leaves the loop, so at most one connect starts
                // per scan.
                if (deviceAddress != null) {
                    for (BluetoothDevice dev : XTempData.scanBluetoothDeviceList) {
                        if (dev.getAddress().equalsIgnoreCase(deviceAddress)) {
                            bluetooth_Socket_api.connectDeviceByBluetoothSocket_SPPUUID(dev);
                            layout_linked_printer.setVisibility(View.VISIBLE);
                            x_line_dash_f2f2f2.setVisibility(View.VISIBLE);
                            // The name and address shown come from preferences, not from the
                            // scanned device.
                            tv_linked_printer_name.setText(deviceName);
                            tv_linked_printer_address.setText(deviceAddress);
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * 注册 开始搜索蓝牙设备 和 搜索结束 两个广播收听者
     */
    private void registerMyBroadcastReceiver() {
        // One receiver instance handles both actions, which is why onReceive branches on the
        // action string.
        api.registerBroadcastReceiver(myBroadcastReceiver,
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStartScanDevice_by_Service",
                api.getAppName() + api.getAppVersionCode() + "BroadcastReceiver_notifyStopScanDevice_by_Service"
        );
    }

    /* UnRegister */
    private void unRegisterMyBroadcastReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }


    /* 获取相关权限 */
    @Override
    public void onPermissionGranted(int requestCode) {
        // Granted permissions are only logged here.
        L.sdk("onPermissionGranted="+requestCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the raw result to the api helper, passing this activity as the grant callback.
        api.requestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
