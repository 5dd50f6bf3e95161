/*
 * Sends control commands to Bluetooth device handling elsewhere in the same app by means of
 * broadcast intents. Each public method builds an action string from the app label, the app
 * version code and a fixed suffix, then hands any payload to sendBroadcastSerializable, which
 * attaches it as numbered extras. The only shared state is the static context set by init, which
 * must run before any other call, because the action string is built by dereferencing that context
 * before the null check in the send method.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import hyl.xsdk.sdk.api.android.bluetooth.printer.XPrinterCommandUtils;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.utils.L;

import java.io.Serializable;

public class XBluetoothDeviceOutputControlUtils
{
    /**
     * Application context shared by every send and lookup below; it stays null until init is
     * called.
     */
    private static Context applicationContext = null;

    public static void init(Context applicationContext)
    {
        // Keeps the application-level context rather than the one passed in, so this static field
        // does not hold a shorter-lived component such as an Activity.
        XBluetoothDeviceOutputControlUtils.applicationContext = applicationContext.getApplicationContext();
    }

    /**
     * 添加一个新消息到所有 Bluetooth Device Socket 的发送列表
     * */
    public static void writeNewMessage(XBeanBluetoothDeviceMessageInfo message)
    {
        // The action must match the string the receiver registered; for an app labelled Shop with
        // version code 12 it is "Shop12BroadcastReceiver_control_writeMessage". The message
        // becomes extra "0".
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_writeMessage", message);
    }

    /**
     * 写一条打开钱箱的消息到所有 Bluetooth Device
     * */
    public static void openCashBox()
    {
        XBeanBluetoothDeviceMessageInfo message = new XBeanBluetoothDeviceMessageInfo();
        // These flags mark the cash-box command as a priority message for every device with no
        // automatic newline after it; the receiver decides how they are honored.
        message.isPriorityHandle = true;
        message.isAllDevicesMessage = true;
        message.isMessageEndAutoAddNewLine = false;
        message.message_bluetooth_write_str = XPrinterCommandUtils.getPrintCommand("PrintCommand_openCash");

        writeNewMessage(message);
    }

    /**
     * 重写所有写入失败的打印信息到所有 Bluetooth Device Socket 的发送列表
     * */
    public static void reWriteAllFailedMessages()
    {
        // No payload, so the intent carries no extras.
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_reWriteAllFailedMessages");
    }

    /**
     * 重写指定的已经写入失败的打印消息到所有 Bluetooth Device Socket 的发送列表
     * */
    public static void reWriteFailedMessage(XBeanBluetoothDeviceMessageInfo message)
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_reWriteFailedMessage", message);
    }

    /**
     * 连接所有 Bluetooth Device
     * */
    public static void connectAllBluetoothDevices()
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_connectAllDevices");
    }
    
    /**
     * 断开所有 Bluetooth Device
     * */
    public static void disconnectAllBluetoothDevice()
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_disconnectAllDevices");
    }

    /**
     * 连接指定设备，并添加一个连接该设备的 Bluetooth Device Socket 到所有 Bluetooth Device Socket 中
     * */
    public static void connectDeviceAndAddToSocketList(String bluetoothDeviceMac)
    {
        // The MAC string travels as extra "0"; a null MAC is still attached under that key.
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_connectDeviceAndAddToSocketList", bluetoothDeviceMac);
    }

    /**
     * 断开指定设备，并将连接该设备的 Bluetooth Device Socket 从所有 Bluetooth Device Socket 中移除。
     * */
    public static void disconnectDeviceAndRemoveFromSocketList(String bluetoothDeviceMac)
    {
        sendBroadcastSerializable(getAppName() +
                getAppVersionCode() +
                "BroadcastReceiver_control_disconnectDeviceAndRemoveFromSocketList", bluetoothDeviceMac);
    }

    /**
     * 插入新的设备信息，并添加一个连接该设备的 Bluetooth Device Socket 到所有 Bluetooth Device Socket 中
     * */
    public static void addNewBluetoothDeviceInfoNoteAndCreateSocket(XBeanBluetoothDeviceInfo bluetooth_device_info)
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_addNewBluetoothDeviceInfoNoteAndCreateSocket", bluetooth_device_info);
    }

    /**
     * 删除之前插入的设备信息，并将连接该设备的 Bluetooth Device Socket 从所有 Bluetooth Device Socket 中移除。
     * */
    public static void removeBluetoothDeviceInfoNoteAndDisconnectSocket(String bluetoothDeviceMac)
    {
        sendBroadcastSerializable(getAppName() +
                getAppVersionCode() +
                "BroadcastReceiver_control_removeBluetoothDeviceInfoNoteAndDisconnectSocket", bluetoothDeviceMac);
    }

    /**
     * 更新之前插入的设备信息
     * */
    public static void updateBluetoothDeviceInfoNote(XBeanBluetoothDeviceInfo bluetooth_device_info)
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_control_updateBluetoothDeviceInfoNote", bluetooth_device_info);
    }

    /**
     * 扫描 Bluetooth Device
     * */
    public static void scanBluetoothDevices()
    {
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + "BroadcastReceiver_scan_bluetooth_socket_device_by_Service");
    }

    /**
     * Sends nothing when init has not stored a context. Extras are keyed by their position in the
     * varargs array.
     */
    private static void sendBroadcastSerializable(String action, Serializable... messages)
    {
        if(applicationContext != null)
        {
            Intent intent = new Intent(action);
            // Restricting the intent to this app's package keeps the command from reaching
            // receivers in other apps.
            intent.setPackage(applicationContext.getPackageName());
            for(int i = 0; i < messages.length; i++)
            {
                // Keys come out as "0", "1" and so on, so a receiver reads the first payload with
                // getSerializableExtra("0").
                intent.putExtra(("" + i).trim(), messages[i]);
            }
            applicationContext.sendBroadcast(intent);
        }
    }

    private static void sendBroadcastParcelable(String action, Parcelable... messages)
    {
        if(applicationContext != null)
        {
            Intent intent = new Intent(action);
            intent.setPackage(applicationContext.getPackageName());
            for(int i = 0; i < messages.length; i++)
            {
                intent.putExtra(("" + i).trim(), messages[i]);
            }
            applicationContext.sendBroadcast(intent);
        }
    }

    /**
     * The user-visible app label becomes the action prefix as is, spaces included.
     */
    private static String getAppName()
    {
        PackageManager packageManager = applicationContext.getPackageManager();
        return applicationContext.getApplicationInfo().loadLabel(packageManager).toString();
    }

    /**
     * Uses getLongVersionCode on API 28 and later and the older int versionCode below that,
     * widened to long.
     */
    private static long getAppVersionCode()
    {
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).getLongVersionCode();
            }else
            {
                return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
            }
        }catch (PackageManager.NameNotFoundException e)
        {
            L.sdk(e);
        }

        // On a failed package lookup the action is built with -1, e.g.
        // "Shop-1BroadcastReceiver_...", which will not match a receiver registered with the real
        // version code.
        return -1;
    }
}
