/*
 * Lets the user edit the server socket's port, its display name and which of five fixed print
 * scenes it serves. setView reads the entry, builds the title bar, adds the name, port and button
 * bars and fills the fields. update rebuilds the scene list and ticks the scenes the entry already
 * has, and the adapter shows and toggles those ticks in listData. On save, onClick checks the
 * port, copies the ticked scenes and the trimmed name into the entry and stores it on
 * xWorkHandler; the remove button deletes the entry there instead.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;
import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding or editing the server socket: its port and its print scenes. The entry arrives
 * as serializable extra "0"; when that extra is null, a new entry is started instead.
 */
public class XAddOrEditServerSocketActivity extends XActivity_RecyclerView<XBaseDeviceScene> {
    /**
     * Name field from the inflated top bar; the save path reads its text directly rather than by
     * id.
     */
    EditText et_device_name;
    /**
     * The entry edited here, never null after setView; update reads its scenes, and onClick writes
     * the port, scenes and name into it.
     */
    XSocketDeviceInfo deviceInfo;
    List<XBeanBluetoothDeviceInfo> totalDevices = new ArrayList<>();

    @Override
    public void setView() {
        deviceInfo = (XSocketDeviceInfo) getIntent().getSerializableExtra("0");
        if (deviceInfo == null) {
            deviceInfo = new XSocketDeviceInfo();
        }

        // The title and the right remove button are always set, for a new entry too.
        setXTitleBar_CenterText("编辑打印机");
        setXTitleBar_RightText("移除设备");
        xTitleBar.setRightTextBackground(R.drawable.x_bg_white);
        xTitleBar.actionbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Pixel margin and padding plus the right and vertical-centre rules size the remove label
        // to its text at the right of the title bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);

        getTextView(R.id.x_titlebar_right_tv).setPaddingRelative(30, 15, 30, 15);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        getTextView(R.id.x_titlebar_right_tv).setLayoutParams(lp);

        //dynamically add the top bar and the bottom button bar
        View topbarView = api.getView(activity, R.layout.x_topbar_bluetooth_device_edit);
        et_device_name = topbarView.findViewById(R.id.et_device_name);
        // The name bar and then the port bar are added to the top area before the fields are
        // filled below, so the setEditText calls run against views that already exist.
        layout_topbar.addView(topbarView);
        layout_topbar.addView(api.getView(activity, R.layout.x_topbar_server_socket_port));
        View bottomBarView = api.getView(activity, R.layout.x_layout_button_2);
        // The OK button routes to this activity's onClick, where x_tv_ok_2 starts the save.
        bottomBarView.findViewById(R.id.x_tv_ok_2).setOnClickListener(this);
        layout_bottombar.addView(bottomBarView);


        if (api.isScreenLANDSCAPE(activity)) {
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395F), null, null);
            // Landscape also hides the left title button, sets a 395 dp left gap and paints the
            // list white.
            recyclerview.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        api.setScreenKeepOn(activity);

        // The field shows the saved nickName (deviceName while none is saved), and on save its
        // trimmed text is written to nickName.
        setEditText(R.id.et_device_name, XStringUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName);
        // An entry being edited shows its port; a new one starts empty.
        if (deviceInfo.devicePort != 0) {
            setEditText(R.id.et_server_port, "" + deviceInfo.devicePort);
        }
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        // No divider: zero height here and no colour below.
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {
        return new X1Adapter_RecyclerView_addHeaderFooter(listData, R.layout.x_listview_device_scene, new int[]{}, new X1BaseListener() {

            @Override
            public void viewHolder(X1BaseViewHolder viewHolder, int position) {
                // Each row shows the scene name and a tick that is VISIBLE when selected and GONE
                // otherwise.
                XBaseDeviceScene scene = listData.get(position);
                viewHolder.setTextView(R.id.tv_name, scene.name);
                if (scene.isUserSelect) {
                    viewHolder.setVisibility(R.id.iv_select, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.iv_select, View.GONE);
                }
            }

            @Override
            public void onItemClick(X1BaseViewHolder viewHolder, View view, int position) {
                // Tapping toggles the flag on the row object itself and redraws the whole list;
                // nothing is stored until save.
                XBaseDeviceScene scene = listData.get(position);
                scene.isUserSelect = !scene.isUserSelect;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder viewHolder, View view, int position) {
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void update() {
        // The list is rebuilt from new objects on every update, so all selections start false.
        // Scenes 1 to 5 are listed, so saving keeps every scene the device has.
        listData.clear();
        XBaseDeviceScene scene1 = new XBaseDeviceScene();
        scene1.id = "1";
        scene1.name = "外卖订单打印";
        XBaseDeviceScene scene2 = new XBaseDeviceScene();
        scene2.id = "2";
        scene2.name = "线下订单打印";
        XBaseDeviceScene scene3 = new XBaseDeviceScene();
        scene3.id = "3";
        scene3.name = "后厨打印";
        XBaseDeviceScene scene4 = new XBaseDeviceScene();
        scene4.id = "4";
        scene4.name = "标签打印";
        XBaseDeviceScene scene5 = new XBaseDeviceScene();
        scene5.id = "5";
        scene5.name = "商城/点餐打印";
        listData.add(scene1);
        listData.add(scene2);
        listData.add(scene3);
        listData.add(scene4);
        listData.add(scene5);
        // A row is ticked when any saved scene has the same id, compared ignoring case. With saved
        // ids "2" and "5", only the second and fifth rows are ticked. A null scenes list leaves
        // all rows unticked.
        for (XBaseDeviceScene scene : listData) {
            List<XBaseDeviceScene> deviceScenes = deviceInfo.scenes;
            if (deviceScenes != null) {
                for (XBaseDeviceScene dScene : deviceScenes) {
                    if (dScene.id.equalsIgnoreCase(scene.id)) {
                        scene.isUserSelect = true;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is looked up by its fully qualified class name given as a string, so that
        // text has to match the service class's real name for the check to find it.
        if (!api.isServiceRunning("hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService")) {
            L.sdk("---onResume,重启XBluetoothSocketDeviceService");
            api.startService(XBluetoothSocketDevicesService.class);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.x_titlebar_right_tv) {
            showLoad();
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The entry is removed and the running server stops. After a one second
                        // pause the screen closes with RESULT_OK, so the settings screen reloads;
                        // if the call throws, the error is logged and the loader hidden.
                        XServerAndClientSocketControlUtils.delServerSocketInfo(deviceInfo);
                        Thread.sleep(1000);
                        api.startActivityWithResultSerializable(activity);
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                    }
                }
            });
        } else if (v.getId() == R.id.x_tv_ok_2) {
            String _port = getStringByEditText(R.id.et_server_port);
            // As on the client screen, an empty port is refused before it is parsed, and only
            // ports 1025 to 65535 are kept.
            if (XStringUtils.isEmpty(_port)) {
                toast("请输入完整信息");
                return;
            }
            int port;
            try {
                // Same parsing as the client screen: "8080" passes and "1024" is refused. A number
                // too long for int becomes Integer.MAX_VALUE and gets the less-than-65536 message.
                port = Integer.parseInt(_port);
            } catch (NumberFormatException e) {
                port = Integer.MAX_VALUE;// 数字输入框里只会是超出int的长数字
            }
            if (port <= 1024 || port > 65535) {
                toast(port <= 1024 ? "端口要大于1024" : "端口要小于65536");
                return;
            }
            // Nothing is written to the entry until the port passes, so a refused save leaves its
            // scenes and name unchanged.
            deviceInfo.devicePort = port;
            // An existing scenes list is cleared and reused rather than replaced, so unticked
            // scenes are dropped. It is then filled with the ticked row objects themselves.
            if (deviceInfo.scenes == null) {
                deviceInfo.scenes = new ArrayList<>();
            } else {
                deviceInfo.scenes.clear();
            }
            for (XBaseDeviceScene scene : listData) {
                if (scene.isUserSelect) {
                    deviceInfo.scenes.add(scene);
                }
            }
            // An empty name is kept as an empty nickName, so the field falls back to deviceName
            // the next time this entry is opened.
            deviceInfo.nickName = et_device_name.getText().toString().trim();

            showLoad();
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The store runs on xWorkHandler with the entry filled above; if it
                        // throws, the error is logged and the loader hidden, and the screen stays
                        // open.
                        XServerAndClientSocketControlUtils.addOrUpdateServerSocketInfo(deviceInfo);
                        Thread.sleep(1000);
                        api.startActivityWithResultSerializable(activity);
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                    }
                }
            });
        }
    }
}
