/*
 * Demo screen with three buttons: one opens the device settings screen, one sends the server text
 * box to all connected clients, and one sends the client text box to a server whose IP and port
 * are typed in. Each message travels as an XBaseQueueMessage through the static
 * XServerAndClientSocketControlUtils calls.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.demo;

import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.bluetooth.XSettingBluetoothDevicesAndSocketActivity;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XServerAndClientSocketControlUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;
import hyl.xsdk.sdk.framework.view.activity.XActivity;

public class DemoSocketActivity extends XActivity {
    @Override
    public int getContentView() {
        return R.layout.demo_activity_socket;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 添加点击事件监听
     */
    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_send_msg_server, R.id.bt_send_msg_client, R.id.bt_device_setting};
    }

    /**
     * 点击回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.bt_device_setting) {
            startActivityWithAnim(XSettingBluetoothDevicesAndSocketActivity.class, false);
        } else if (view.getId() == R.id.bt_send_msg_server) {
            String msg = getStringByEditText(R.id.et_msg_server);
            // Empty server text is ignored without a toast.
            if (!XStringUtils.isEmpty(msg)) {
                XBaseQueueMessage msgEntity = new XBaseQueueMessage();
                msgEntity.message_socket = msg;
                XServerAndClientSocketControlUtils.sendMessageToAllClientByServer(msgEntity);
            }
        } else if (view.getId() == R.id.bt_send_msg_client) {
            String msg = getStringByEditText(R.id.et_msg_client);
            String ipPort = getStringByEditText(R.id.et_server_port2);
            String ip = getStringByEditText(R.id.et_server_ip);
            // Port and IP must both be filled in and the IP must pass checkIpAddress; otherwise
            // one toast asks for complete input.
            if (!XStringUtils.isEmpty(ipPort)
                    && !XStringUtils.isEmpty(ip) && XStringUtils.checkIpAddress(ip)) {
                int ipDevicePort;
                try {
                    ipDevicePort = Integer.parseInt(ipPort);
                } catch (NumberFormatException e) {
                    toast("端口要小于65536");// 数字输入框里只会是超出int的长数字
                    return;
                }
                // Only ports above 1024 go through: 8080 is sent, while 80 or 1024 gets the toast.
                // serverIP and serverPort tell the control utility which server the message is
                // for.
                if (ipDevicePort > 1024) {
                    XBaseQueueMessage msgEntity = new XBaseQueueMessage();
                    msgEntity.message_socket = msg;
                    msgEntity.serverIP = ip;
                    msgEntity.serverPort = ipDevicePort;
                    XServerAndClientSocketControlUtils.sendMessageToServerByClient(msgEntity);
                } else {
                    toast("端口要大于1024");
                }
            } else {
                toast("请输入完整的信息");
            }
        }
    }
}
