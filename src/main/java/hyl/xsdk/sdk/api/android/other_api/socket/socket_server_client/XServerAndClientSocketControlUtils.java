/*
 * Turns socket control requests into app-scoped broadcasts instead of calling the socket registry
 * directly. Each action is the app label, then the version code, then a fixed suffix, the same
 * prefix XServerAndClientSocketAPI uses. Arguments go out as positional extras "0", "1", …, so a
 * receiver must read them in the same order. init must run first, since every method reads the
 * stored application context.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;

import java.io.Serializable;

public class XServerAndClientSocketControlUtils {

	/**
	 * Set by init; every action prefix and send depends on it.
	 */
	private static Context applicationContext;

	public static void init(Context context){
		applicationContext=context.getApplicationContext();
	}

	/**
	 * 服务端相关
	 */
	// 添加或修改服务端
	public static void addOrUpdateServerSocketInfo(XSocketDeviceInfo socketDevice){
		if (socketDevice==null){
			return;
		}
		// Forces the flag on the caller's object before sending, so the receiver always treats it
		// as a server record.
		socketDevice.isServerSocket=true;
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_add_or_update_server_socket_info"
				,socketDevice);
	}

	// 删除已记录的服务端
	public static void delServerSocketInfo(XSocketDeviceInfo socketDevice){
		if (socketDevice==null){
			return;
		}
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_del_server_socket_info"
				,socketDevice);
	}

	/**
	 * The port comes from msg.serverPort. Extra "0" is that port and "1" the whole message.
	 */
	public static void sendMessageToAllClientByServer(XBaseQueueMessage msg){
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_server_send_message_to_all_clients"
				,msg.serverPort
				,msg);
	}

	public static void sendMessageToClientByServer(int serverPort,String clientIP
			,XBaseQueueMessage msg){
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_server_send_message_to_client"
				,serverPort
				,clientIP
				,msg);
	}

	/**
	 * 客户端相关
	 */
	public static void addOrUpdateClientSocketInfo(XSocketDeviceInfo socketDevice){
		if (socketDevice==null){
			return;
		}
		// Forced to false, so the record is handled as a client.
		socketDevice.isServerSocket=false;
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_add_or_update_client_socket_info"
				,socketDevice);
	}

	// 删除已记录的客户端
	public static void delClientSocketInfo(XSocketDeviceInfo socketDevice){
		if (socketDevice==null){
			return;
		}
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_del_client_socket_info"
				,socketDevice);
	}

	/**
	 * Extras in order: msg.serverIP, msg.serverPort, msg.
	 */
	public static void sendMessageToServerByClient(XBaseQueueMessage msg){
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+"BroadcastReceiver_control_client_send_message_to_server"
				,msg.serverIP
				,msg.serverPort
				,msg);
	}

	private static void sendBroadcastSerializable(String action, Serializable...data){
		// With no context stored, nothing is sent.
		if (applicationContext!=null){
			Intent intent=new Intent(action);
			intent.setPackage(applicationContext.getPackageName());
			for (int i=0;i<data.length;i++){
				intent.putExtra((""+i).trim(),data[i]);
			}
			applicationContext.sendBroadcast(intent);
		}
	}
	/**
	 * Parcelable counterpart of sendBroadcastSerializable, with the same positional keys.
	 */
	private static void sendBroadcastParcelable(String action, Parcelable...data){
		if (applicationContext!=null){
			Intent intent=new Intent(action);
			intent.setPackage(applicationContext.getPackageName());
			for (int i=0;i<data.length;i++){
				intent.putExtra((""+i).trim(),data[i]);
			}
			applicationContext.sendBroadcast(intent);
		}
	}
	private static String getAppName(){
		PackageManager packageManager=applicationContext.getPackageManager();
		ApplicationInfo applicationInfo=applicationContext.getApplicationInfo();
		return applicationInfo.loadLabel(packageManager).toString();
	}
	/**
	 * Same as in XServerAndClientSocketAPI: the long version code from API 28, the int version
	 * code before that, and -1 if the lookup fails.
	 */
	private static long getAppVersionCode(){
		try {
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
				return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).getLongVersionCode();
			}else {
				return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.sdk(e);
		}
		return -1;
	}
}
