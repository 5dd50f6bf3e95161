/*
 * Abstract base for a socket service that also follows Bluetooth discovery.
 * initServerAndClientService registers a single receiver for discovery started, device found and
 * discovery finished, then calls initBluetoothSocketService. The receiver maps these to
 * notifyStartScanDevice, notifyScanCallBackDevice and notifyStopScanDevice for subclasses, and
 * logs each found device with its type, RSSI and any UUIDs. onDestroy unregisters the receiver
 * before calling super.onDestroy.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XServerAndClientSocketService;
import hyl.xsdk.sdk.api.android.utils.L;

public abstract class XService_for_Bluetooth_Socket_API extends XServerAndClientSocketService {

    @Override
    public void initServerAndClientService() {
        // The receiver is registered before the subclass init runs, so a scan started by that init
        // is already observed.
        registerBaseBroadcastReceiver_base_bluetooth_socket_api();

        initBluetoothSocketService();
    }

    @Override
    public void onDestroy() {
        unRegisterBaseBroadcastReceiver_base_bluetooth_socket_api();
        super.onDestroy();
    }

    public BroadcastReceiver baseBroadcastReceiver_base_bluetooth_socket_api = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                L.sdk("开始扫描蓝牙设备...");
                notifyStartScanDevice();
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                L.sdk("停止扫描蓝牙设备");
                notifyStopScanDevice();
            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Bundle extras = intent.getExtras();
                // RSSI is read as a short. Bundle.getShort returns 0 when the extra is absent.
                int rssi = extras.getShort(BluetoothDevice.EXTRA_RSSI);
                if (device != null) {
                    String deviceName = device.getName();
                    String address = device.getAddress();
                    L.sdk("发现蓝牙设备deviceName=" + deviceName + ",address=" + address + ",type=" + device.getType() + ",rssi=" + rssi);
                    // getUuids is null-checked because the platform can return null when no UUIDs
                    // are cached.
                    ParcelUuid[] uuids = device.getUuids();
                    if (uuids != null) {
                        for (int i = 0; i < uuids.length; i++) {
                            L.sdk("uuid=" + uuids[i].getUuid().toString());
                        }
                    }
                    L.sdk("---------------------------------------");
                    // Only found broadcasts that carry a non-null device reach the subclass
                    // callback.
                    notifyScanCallBackDevice(device);
                }


            }
        }
    };

    /**
     * 开始扫描设备
     */
    public abstract void notifyStartScanDevice();

    /**
     * 停止扫描设备
     */
    public abstract void notifyStopScanDevice();


    /**
     * 发现蓝牙设备的回调
     */
    public abstract void notifyScanCallBackDevice(final BluetoothDevice device);


    public void registerBaseBroadcastReceiver_base_bluetooth_socket_api() {
        api.registerBroadcastReceiver(baseBroadcastReceiver_base_bluetooth_socket_api,
                BluetoothAdapter.ACTION_DISCOVERY_STARTED,
                BluetoothDevice.ACTION_FOUND,
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED
        );
    }

    public void unRegisterBaseBroadcastReceiver_base_bluetooth_socket_api() {
        api.unregisterReceiver(baseBroadcastReceiver_base_bluetooth_socket_api);
    }


    /**
     * 初始化蓝牙连接
     */
    public abstract void initBluetoothSocketService();
}
