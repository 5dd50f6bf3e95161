/*
 * Lets the user add or edit one client socket entry made of a name, a server IP and a port.
 * initView reads the entry from the launching intent. In edit mode it sets the title, shows the
 * remove button and fills the fields; in add mode it creates an empty entry. onClick then either
 * removes that entry or checks the fields and stores it, each time on xWorkHandler, and goes back
 * to the UI thread to finish.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.view.activity.XActivity;

public class XAddOrEditClientSocketActivity extends XActivity {

    /**
     * The entry shared by initView and onClick: either the one passed in or a fresh one. A save
     * fills it in place and hands the same object to the worker thread.
     */
    XSocketDeviceInfo baseDeviceInfo;

    @Override
    public int getContentView() {
        return R.layout.x_activity_client_socket_add_or_edit;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void initView() {
        // Extra "0" decides the mode: a non-null entry opens edit mode with the remove button, and
        // null opens add mode.
        baseDeviceInfo = (XSocketDeviceInfo) getIntent().getSerializableExtra("0");

        if (baseDeviceInfo != null) {
            setXTitleBar_CenterText("编辑客户端Socket");
            setXTitleBar_RightText("移除");
            xTitleBar.setRightTextBackground(R.drawable.x_bg_white);
            xTitleBar.actionbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            // The remove label is sized to its text, with a 20 px right margin and 30/15 px
            // padding, and pinned to the right and centred vertically in its RelativeLayout
            // parent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 20, 0);

            getTextView(R.id.x_titlebar_right_tv).setPaddingRelative(30, 15, 30, 15);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            getTextView(R.id.x_titlebar_right_tv).setLayoutParams(lp);

            setEditText(R.id.et_socket_name, baseDeviceInfo.deviceName);
            setEditText(R.id.et_server_ip, baseDeviceInfo.deviceIP);
            // String concatenation turns the int port into text, so 9100 shows as "9100".
            setEditText(R.id.et_server_port, "" + baseDeviceInfo.devicePort);
        } else {
            setXTitleBar_CenterText("新增客户端Socket");
            // A blank entry is made here so the save path can write into it without a null check.
            baseDeviceInfo = new XSocketDeviceInfo();
        }

        // In landscape the left title button is hidden and a fixed left gap of 395 dp, converted
        // to pixels, is set.
        if (api.isScreenLANDSCAPE(activity)) {
            setXTitleBar_HideLeft();
            setXLeftFixSpace(api.dp2px(395F), null, null);
        }

        api.setScreenKeepOn(activity);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Removal runs through xWorkHandler, and the result goes back through runOnUiThread. If
        // the delete throws, the error is logged and the loader hidden, and the screen stays open.
        if (v.getId() == R.id.x_titlebar_right_tv) {
            showLoad();
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        XServerAndClientSocketControlUtils.delClientSocketInfo(baseDeviceInfo);
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                api.startActivityWithResultSerializable(activity);
                            }
                        });
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                    }

                }
            });
        } else if (v.getId() == R.id.x_tv_ok_2) {
            // Name and IP are written into the entry before the check, so a refused save still
            // leaves the typed values on the in-memory object, though nothing is stored.
            baseDeviceInfo.deviceName = getStringByEditText(R.id.et_socket_name);
            baseDeviceInfo.deviceIP = getStringByEditText(R.id.et_server_ip);
            String _port = getStringByEditText(R.id.et_server_port);
            if (XStringUtils.isEmpty(baseDeviceInfo.deviceName) || XStringUtils.isEmpty(baseDeviceInfo.deviceIP) || XStringUtils.isEmpty(_port)) {
                toast("请输入完整信息");
                return;
            }
            int port;
            try {
                // Worked values: "80" and "-5" get the greater-than-1024 message, and "70000" gets
                // the less-than-65536 one. A number too long for int becomes Integer.MAX_VALUE and
                // also gets the second message.
                port = Integer.parseInt(_port);
            } catch (NumberFormatException e) {
                port = Integer.MAX_VALUE;// 数字输入框里只会是超出int的长数字
            }
            // Only ports 1025 to 65535 are kept; 1024 is refused and 1025 is accepted.
            if (port <= 1024 || port > 65535) {
                toast(port <= 1024 ? "端口要大于1024" : "端口要小于65536");
                return;
            }
            baseDeviceInfo.devicePort = port;
            baseDeviceInfo.isServerSocket = false;
            showLoad();
            xWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        XServerAndClientSocketControlUtils.addOrUpdateClientSocketInfo(baseDeviceInfo);
                        // The half-second pause follows the store on the worker thread, so the
                        // loader stays up at least that long before the UI thread hides it and
                        // leaves.
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                api.startActivityWithResultSerializable(activity);
                            }
                        });
                    } catch (Exception e) {
                        L.sdk(e);
                        hideLoad();
                    }

                }
            });
        }
    }
}
