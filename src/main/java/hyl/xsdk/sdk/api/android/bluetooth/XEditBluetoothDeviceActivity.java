/*
 * Edits one saved Bluetooth device, passed in as serializable extra "0". The screen shows the
 * device's name in an editable field and lists five fixed print scenes, marking those already
 * stored on the device. Tapping a row toggles its mark. The bottom button rebuilds
 * deviceInfo.scenes from the marked rows, stores the trimmed name as nickName, and saves it
 * through XBluetoothDeviceOutputControlUtils on xWorkHandler. The title-bar right text removes the
 * device by address instead. update reads deviceInfo, which setView assigns, and onResume restarts
 * XBluetoothSocketDevicesService when it is not running.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.view.activity.XActivity_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.X1Adapter_RecyclerView_addHeaderFooter;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.X1BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XEditBluetoothDeviceActivity extends XActivity_RecyclerView<XBaseDeviceScene> {
    List<XBeanBluetoothDeviceInfo> totalDevices = new ArrayList<>();
    /**
     * The device being edited. The save path writes scenes and nickName into this object before
     * the background call runs, so those edits stay on it even when the save throws.
     */
    XBeanBluetoothDeviceInfo deviceInfo;

    EditText et_device_name;

    @Override
    public void setView() {
        // getSerializableExtra returns null when extra "0" is absent, and later lines dereference
        // deviceInfo without a check, so callers must always pass it.
        deviceInfo = (XBeanBluetoothDeviceInfo) getIntent().getSerializableExtra("0");

        setXTitleBar_CenterText("编辑打印机");

        setXTitleBar_RightText("移除设备");
        // The right-hand title text is styled as a padded white button: it wraps its content, has
        // a 20 px right margin, and is aligned to the parent's right edge and centred vertically.
        xTitleBar.setRightTextBackground(R.drawable.x_bg_white);
        xTitleBar.actionbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);
        getTextView(R.id.x_titlebar_right_tv).setPaddingRelative(30, 15, 30, 15);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        getTextView(R.id.x_titlebar_right_tv).setLayoutParams(lp);

        // The inflated top bar holds et_device_name, which setView fills and the save path reads
        // back.
        View topbarView = api.getView(activity, R.layout.x_topbar_bluetooth_device_edit);
        et_device_name = topbarView.findViewById(R.id.et_device_name);
        layout_topbar.addView(topbarView);

        View bottomBarView = api.getView(activity, R.layout.x_layout_button_2);
        // The bottom button's clicks go to this activity's onClick, which matches x_tv_ok_2 to the
        // save path.
        bottomBarView.findViewById(R.id.x_tv_ok_2).setOnClickListener(this);
        layout_bottombar.addView(bottomBarView);


        // In landscape the left title item is hidden, a fixed left space is reserved, and the list
        // gets a white background.
        if (api.isScreenLANDSCAPE(activity)) {
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395.0F), null, null);
            recyclerview.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        api.setScreenKeepOn(activity);

        // The name field shows the saved nickName (deviceName while none is saved), and saving
        // writes the edited text to nickName.
        setEditText(R.id.et_device_name, TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName);
    }


    @Override
    public void update() {
        // Each call rebuilds the list from new scene objects, so any unsaved toggles are dropped
        // and the marks are derived again from deviceInfo.scenes.
        listData.clear();


        // Stored scenes are matched to these five only by id, without regard to case. Names on
        // stored scenes play no part, and every stored scene needs a non-null id because
        // equalsIgnoreCase is called on it.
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

        // mark the scenes already assigned to this device as selected
        for (XBaseDeviceScene scene : listData) {
            // When the device has no scene list (null), all five rows start unmarked.
            List<XBaseDeviceScene> scenes = deviceInfo.scenes;
            if (scenes != null) {
                for (XBaseDeviceScene sc : scenes) {
                    if (sc.id.equalsIgnoreCase(scene.id)) {
                        scene.isUserSelect = true;
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A zero divider height and a null colour leave the rows without dividers.
     */
    @Override
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }


    @Override
    public RecyclerView.Adapter getRecyclerViewAdapter() {
        // The child-id array is empty, so only whole-row clicks reach onItemClick.
        return new X1Adapter_RecyclerView_addHeaderFooter(listData, R.layout.x_listview_device_scene, new int[]{}, new X1BaseListener() {
            @Override
            public void onItemClick(X1BaseViewHolder x1BaseViewHolder, View v, int position) {
                XBaseDeviceScene scene = listData.get(position);
                // Only the in-memory flag changes here. Nothing is stored until the bottom button
                // is pressed, and the full refresh redraws the check icon.
                scene.isUserSelect = !scene.isUserSelect;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(X1BaseViewHolder x1BaseViewHolder, View v, int position) {

            }

            @Override
            public void viewHolder(X1BaseViewHolder x1BaseViewHolder, int position) {
                XBaseDeviceScene scene = listData.get(position);
                x1BaseViewHolder.setTextView(R.id.tv_name, scene.name);
                // Both branches are needed because row holders are reused, and a reused holder may
                // still show the icon from another scene.
                if (scene.isUserSelect) {
                    x1BaseViewHolder.setVisibility(R.id.iv_select, View.VISIBLE);
                } else {
                    x1BaseViewHolder.setVisibility(R.id.iv_select, View.GONE);
                }
            }
        });
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is looked up by its fully qualified class-name string, which has to match
        // XBluetoothSocketDevicesService's real name for the check to work.
        if (!api.isServiceRunning("hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesService")) {
            L.sdk("---onResume,重启XBluetoothSocketDeviceService");
            api.startService(XBluetoothSocketDevicesService.class);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.x_titlebar_right_tv) {
            // The loading indicator is hidden only on failure. On success the screen finishes
            // while it is still shown.
            showLoad();
            // Removal runs on xWorkHandler. finish() follows a 1s pause and is skipped if the call
            // throws, so on failure the screen stays open, its loading hidden and the user told.
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        XBluetoothDeviceOutputControlUtils.removeBluetoothDeviceInfoNoteAndDisconnectSocket(deviceInfo.deviceAddress);
                        Thread.sleep(1000);
                        finish();
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                        toast("移除设备失败");
                    }
                }
            });
        } else if (view.getId() == R.id.x_tv_ok_2) {
            // The existing list is cleared in place rather than replaced, so anything else holding
            // the same list object sees the new contents.
            if (deviceInfo.scenes == null) {
                deviceInfo.scenes = new ArrayList<>();
            } else {
                deviceInfo.scenes.clear();
            }
            // Marked scenes are added in row order. Marking rows three and then one stores scenes
            // with ids "1" and "3", in that order.
            for (XBaseDeviceScene scene : listData) {
                if (scene.isUserSelect) {
                    deviceInfo.scenes.add(scene);
                }
            }
            // An empty field stores an empty nickName. The next time the screen opens, setView
            // falls back to showing deviceName.
            deviceInfo.nickName = et_device_name.getText().toString().trim();

            showLoad();
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The save runs on the worker handler. As with removal, on a thrown
                        // exception the screen does not finish; the loading is hidden and the user told.
                        XBluetoothDeviceOutputControlUtils.updateBluetoothDeviceInfoNote(deviceInfo);
                        // The one-second pause comes after the call returns and before the screen
                        // closes.
                        Thread.sleep(1000);
                        finish();
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                        toast("保存失败");
                    }
                }
            });

        }
    }

}
