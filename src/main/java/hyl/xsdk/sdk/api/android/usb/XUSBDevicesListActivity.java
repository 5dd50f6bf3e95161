/*
 * Activity that lists the USB devices attached to the host and connects to one when the user taps
 * it. Setup creates the USB API object, registers its broadcast receiver and adds a bottom bar.
 * The title bar's right button refills the list, the send button writes the typed text to the
 * connected device, and the read button reads one reply on a background thread and logs it. The
 * receiver registered in setView is unregistered in onDestroy, so the two calls pair up over the
 * activity's life.
 */
package hyl.xsdk.sdk.api.android.usb;

import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.List;

/**
 * @描述 : 获取已经连接列表的USB设备
 */
//点击列表项连接设备,底部栏可发送指令和读取消息
public class XUSBDevicesListActivity extends XActivity_RecyclerView<UsbDevice> implements ActivityCompat.OnRequestPermissionsResultCallback, Android_API.PermissionGrant {

    EditText et_msg;
    XUsbConnectDeviceApi usbConnectDeviceApi;

    @Override
    public void setView() {
        setSwipeRefreshLayoutEnable(false);
        setXTitleBar_CenterText("USB设备");
        setXTitleBar_RightText("获取");
        // Must exist before update or any click handler runs, since they all use it.
        usbConnectDeviceApi = new XUsbConnectDeviceApi(this);
        usbConnectDeviceApi.registerReceiver();//权限结果和拔出设备的广播
        //底部布局 | 发送指令和读取消息的布局
        View bottombar = api.getView(activity, R.layout.x_usb_devices_list_bottombar);
        et_msg = bottombar.findViewById(R.id.et_msg);
        bottombar.findViewById(R.id.bt_send).setOnClickListener(this);
        bottombar.findViewById(R.id.bt_get_msg).setOnClickListener(this);
        layout_bottombar.addView(bottombar);
        xsdk_layout_center.setBackgroundColor(Color.parseColor("#ffffff"));
        // Permission request results come back through onRequestPermissionsResult below, which
        // hands them to the same helper.
        api.requestMultiPermissions(this, this);
    }

    @Override
    public void update() {
        // The list is cleared before reloading, so unplugged devices disappear, and a null result
        // leaves the list empty.
        listData.clear();
        List<UsbDevice> list = usbConnectDeviceApi.getUsbDeviceList();
        if (list != null) {
            listData.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 1;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return "#bdbdbd";
    }

    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {
        return new X1Adapter_RecyclerView_addHeaderFooter(listData, R.layout.demo_d_listview_usb_devices, null, new X1BaseListener() {
            @Override
            public void viewHolder(X1BaseViewHolder holder, int position) {
                UsbDevice item = listData.get(position);
                holder.setTextView(R.id.tv_name, item.getDeviceName());
            }

            @Override
            public void onItemClick(X1BaseViewHolder holder, View view, int position) {
                UsbDevice item = listData.get(position);
                // Connects at once if permission is already held; otherwise the system dialog is
                // shown and the connection is made later by the registered receiver.
                usbConnectDeviceApi.connectDevice(item);
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder holder, View view, int position) {

            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // Returns no ids, because the bottom-bar buttons register this activity as their listener
        // directly in setView.
        return new int[0];
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.x_titlebar_right_tv) {
            update();
        } else if (vId == R.id.bt_send) {
            String msg = et_msg.getText().toString().trim();
            // Input that is blank after trimming is dropped, so nothing is sent.
            if (!XStringUtils.isEmpty(msg)) {
                usbConnectDeviceApi.sendCommand(XStringUtils.stringToBytes(msg));//发送指令
            }
        } else if (vId == R.id.bt_get_msg) {
            L.sdk("---接收消息");
            // readData blocks on the USB request until a packet arrives, so it runs off the main
            // thread; its result is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] readMsg = usbConnectDeviceApi.readData();
                    L.sdk("---readMsg=" + XStringUtils.bytesToString(readMsg));
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        usbConnectDeviceApi.unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        L.sdk("onPermissionGranted=" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        api.requestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
