/*
 * Keeps one process-wide registry of socket endpoints: saved device records, stored as JSON in
 * shared preferences, plus the live server and client socket objects built from them. initAPi
 * loads the records and opens a server or client for each enabled one. The add, update and delete
 * methods edit the records, save them and open or release sockets to match. The socket objects
 * report back through the listener callbacks at the end, which drop failed entries, pass received
 * text to the XIReceiveMessageListener and announce changes as broadcasts whose action is the app
 * label, then the version code, then one of the constant suffixes.
 */
package hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIClientSocketListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIReceiveMessageListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XIServerSocketListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XSocketDeviceInfo;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;
import hyl.xsdk.sdk.framework.controller.support.queue.XBaseQueueMessage;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class XServerAndClientSocketAPI implements
		XIRelease, XIServerSocketListener, XIClientSocketListener{

	/**
	 * Only action suffixes: every broadcast here puts the app label and version code in front, so
	 * a receiver must build the same full string to match.
	 */
	public static final String BroadcastReceiver_notify_Server_createServerSocket=
			"BroadcastReceiver_notify_Server_createServerSocket";
	public static final String BroadcastReceiver_notify_Server_clientSocket_connect=
			"BroadcastReceiver_notify_Server_clientSocket_connect";
	public static final String BroadcastReceiver_notify_Client_socket_connect=
			"BroadcastReceiver_notify_Client_socket_connect";
	public static final String BroadcastReceiver_notify_SocketDeviceInfoListNoteChange=
			"BroadcastReceiver_notify_SocketDeviceInfoListNoteChange";

	/**
	 * Set once in getInstance, and every broadcast and package lookup reads it, so getInstance
	 * must run before any other method.
	 */
	private static Context applicationContext;
	/**
	 * volatile so that the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile XServerAndClientSocketAPI serverAndClientSocketAPI;

	// 已记录的Socket设备信息
	public List<XSocketDeviceInfo> socketDeviceList=new CopyOnWriteArrayList<>();
	// 服务端列表
	public List<XServerSocketAPI> serverList=new CopyOnWriteArrayList<>();
	// 客户端列表
	public List<XClientSocketAPI> clientList=new CopyOnWriteArrayList<>();

	/**
	 * May be null; received messages are then only logged.
	 */
	private XIReceiveMessageListener listener;

	/**
	 * Builds the single instance lazily; only the first call's context and listener are kept, and
	 * later calls return the existing instance and ignore both arguments.
	 */
	public static XServerAndClientSocketAPI getInstance(Context context, XIReceiveMessageListener listener){
		if (serverAndClientSocketAPI==null){
			// 防止同时创建多个实例
			synchronized (XServerAndClientSocketAPI.class){
				// Checked again inside the lock, because another thread may have built the
				// instance between the first check and taking the lock.
				if (serverAndClientSocketAPI==null){
					// Stores the application context rather than the one passed in, so the static
					// field does not hold on to an Activity.
					applicationContext=context.getApplicationContext();
					serverAndClientSocketAPI=new XServerAndClientSocketAPI(listener);
				}
			}
		}
		return serverAndClientSocketAPI;
	}
	private XServerAndClientSocketAPI(XIReceiveMessageListener listener){
		this.listener=listener;
	}

	// 回收资源
	@Override
	public void xReleaseReference() {

		// 服务端列表
		ListIterator<XServerSocketAPI> sIterator= serverList.listIterator();
		// Releases every live server and then every client; socketDeviceList is left alone, so the
		// saved records survive and a later initAPi can reopen them.
		while(sIterator.hasNext()){
			XServerSocketAPI sApi=sIterator.next();
			sApi.xReleaseReference();
		}
		serverList.clear();

		// 客户端列表
		ListIterator<XClientSocketAPI> cIterator= clientList.listIterator();
		while(cIterator.hasNext()){
			XClientSocketAPI cApi=cIterator.next();
			cApi.xReleaseReference();
		}
		clientList.clear();
	}

	/**
	 * 初始化相关
	 */
	public void initAPi(){
		// Order matters: the records must be loaded before connectAllDevices walks them.
		initSocketDeviceList();
		connectAllDevices();
	}

	private void initSocketDeviceList(){
		// Cleared first, so calling initAPi again replaces the records instead of adding them
		// twice.
		socketDeviceList.clear();
		String json= XSharePreferencesUtils.getString("SP_SocketDeviceInfoList");
		// Nothing saved yet means the list stays empty and no sockets are opened.
		if (XStringUtils.isEmpty(json)){
			return;
		}
		List<XSocketDeviceInfo> list= XJsonUtils.jsonToListX(json, XSocketDeviceInfo.class);
		// A null parse result also leaves the list empty.
		if (list!=null){
			socketDeviceList.addAll(list);
		}
	}

	public void connectAllDevices(){
		ListIterator<XSocketDeviceInfo> iterator= socketDeviceList.listIterator();
		while (iterator.hasNext()){
			XSocketDeviceInfo device=iterator.next();
			// Disabled records stay saved but get no socket.
			if (device.isEnable){
				if (device.isServerSocket){
					// A port that already has a server is skipped inside createServerSocket.
					createServerSocket(device.devicePort);
				}else {
					createClientSocket(device.deviceIP,device.devicePort,device.isAutoReconnect,device.isSingleChannel);
				}
			}else {
				L.sdk("---connectAllDevices,device is unable: "+device.deviceName);
			}
		}
	}

	/**
	 * 服务端相关
	 */
	// 添加或修改服务端
	public void addOrUpdateServerSocketInfo(XSocketDeviceInfo socketDevice){
		ListIterator<XSocketDeviceInfo> iterator1= socketDeviceList.listIterator();
		while (iterator1.hasNext()){
			XSocketDeviceInfo device=iterator1.next();
			// 检测是否需要修改服务端
			if (device.equals(socketDevice)){
				device.deviceName=socketDevice.deviceName;
				device.nickName=socketDevice.nickName;
				device.customType=socketDevice.customType;
				device.isAutoReconnect=socketDevice.isAutoReconnect;
				device.isEnable=socketDevice.isEnable;
				device.scenes=socketDevice.scenes;
				syncSaveSocketDeviceInfoList();
				return;
			}
		}

		// 没有服务端才会走下面逻辑

		// socket服务端固定一台
		// 清除服务端列表
		ListIterator<XServerSocketAPI> iterator2= serverList.listIterator();
		// Only one server is kept, so every live server is released and dropped first. Removing
		// inside the loop works because a CopyOnWriteArrayList iterator walks a snapshot.
		while (iterator2.hasNext()){
			XServerSocketAPI server=iterator2.next();
			server.xReleaseReference();
			serverList.remove(server);
		}
		// 清除已记录socket服务端
		ListIterator<XSocketDeviceInfo> iterator3= socketDeviceList.listIterator();
		while (iterator3.hasNext()){
			XSocketDeviceInfo device=iterator3.next();
			// Only the first saved server record is removed (break), matching the one-server rule.
			if (device.isServerSocket){
				socketDeviceList.remove(device);
				syncSaveSocketDeviceInfoList();
				break;
			}
		}
		// 添加
		socketDeviceList.add(socketDevice);
		syncSaveSocketDeviceInfoList();

		// Opened after the save, so a port of 1024 or lower is still saved even though
		// createServerSocket refuses to open it.
		createServerSocket(socketDevice.devicePort);
	}

	// 删除已记录的服务端
	public void delServerSocketInfo(XSocketDeviceInfo socketDevice){
		// Releases all live servers, whichever record is passed in.
		ListIterator<XServerSocketAPI> iterator2= serverList.listIterator();
		while (iterator2.hasNext()){
			XServerSocketAPI server=iterator2.next();
			server.xReleaseReference();
			serverList.remove(server);
		}

		ListIterator<XSocketDeviceInfo> iterator1= socketDeviceList.listIterator();
		while (iterator1.hasNext()){
			XSocketDeviceInfo device=iterator1.next();
			if (device.equals(socketDevice)){
				// remove uses equals, so the stored record that matched is the one taken out.
				socketDeviceList.remove((socketDevice));
				syncSaveSocketDeviceInfoList();
				return;
			}
		}
	}

	public void sendMessageToAllClientByServer(int serverPort,XBaseQueueMessage msg){
		ListIterator<XServerSocketAPI> iterator1= serverList.listIterator();
		while (iterator1.hasNext()){
			XServerSocketAPI server=iterator1.next();
			// Only the first server with this port gets the message, or the first server of all
			// for -1, as in sendMessageToClientByServer. With no match, nothing is sent.
			if (serverPort==-1||server.serverPort==serverPort){
				// Only msgId and message_socket are passed on from msg.
				server.sendAllClientMessage(msg.msgId
						,msg.message_socket);
				return;
			}
		}
	}

	public void sendMessageToClientByServer(int serverPort,String clientIP
			,XBaseQueueMessage msg){
		// An empty client IP means nothing is sent.
		if (XStringUtils.isEmpty(clientIP)){
			return;
		}
		// serverPort为-1时使用第一个服务端
		if (serverPort==-1){
			if (serverList.size()==0){
				return;
			}else{
				// -1 picks index 0, the server added earliest that is still in the list.
				XServerSocketAPI server= serverList.get(0);
				server.sendClientMessage(clientIP,msg.msgId
						,msg.message_socket);
			}
		}else{
			ListIterator<XServerSocketAPI> iterator1= serverList.listIterator();
			while (iterator1.hasNext()){
				XServerSocketAPI server=iterator1.next();
				if (server.serverPort==serverPort){
					server.sendClientMessage(clientIP,msg.msgId
							,msg.message_socket);
					return;
				}
			}
		}
	}

	/**
	 * 客户端相关
	 */
	public void addOrUpdateClientSocketInfo(XSocketDeviceInfo socketDevice){
		// Same update path as for servers, but with no single-instance rule, so many client
		// records can exist.
		ListIterator<XSocketDeviceInfo> iterator1= socketDeviceList.listIterator();
		while (iterator1.hasNext()){
			XSocketDeviceInfo device=iterator1.next();
			// 检测是否需要修改客户端
			if (device.equals(socketDevice)){
				device.deviceName=socketDevice.deviceName;
				device.nickName=socketDevice.nickName;
				device.customType=socketDevice.customType;
				device.isAutoReconnect=socketDevice.isAutoReconnect;
				device.isEnable=socketDevice.isEnable;
				device.scenes=socketDevice.scenes;
				syncSaveSocketDeviceInfoList();
				return;
			}
		}
		// 没有客户端才会走下面逻辑

		// 添加
		socketDeviceList.add(socketDevice);
		syncSaveSocketDeviceInfoList();

		// Deduplication by IP and port happens inside createClientSocket, and only when
		// isSingleChannel is set.
		createClientSocket(socketDevice.deviceIP,socketDevice.devicePort
				,socketDevice.isAutoReconnect,socketDevice.isSingleChannel);
	}

	// 删除已记录的客户端
	public void delClientSocketInfo(XSocketDeviceInfo socketDevice){
		ListIterator<XClientSocketAPI> iterator2= clientList.listIterator();
		while (iterator2.hasNext()){
			XClientSocketAPI client=iterator2.next();
			// Only the first live client with this IP and port is released (break); with several
			// channels to one address, the others stay open.
			if (client.serverIP.equalsIgnoreCase(socketDevice.deviceIP)
					&&client.serverPort==socketDevice.devicePort){
				client.xReleaseReference();
				clientList.remove(client);
				break;
			}
		}

		ListIterator<XSocketDeviceInfo> iterator1= socketDeviceList.listIterator();
		while (iterator1.hasNext()){
			XSocketDeviceInfo device=iterator1.next();
			if (device.equals(socketDevice)){
				socketDeviceList.remove((socketDevice));
				syncSaveSocketDeviceInfoList();
				return;
			}
		}
	}

	public void sendMessageToServerByClient(String serverIP,int serverPort,XBaseQueueMessage msg){
		// The IP must pass checkIpAddress. The first client whose IP (any case) and port match
		// gets the message; with no match, nothing is sent.
		if (XStringUtils.isEmpty(serverIP)||!XStringUtils.checkIpAddress(serverIP)){
			return;
		}
		ListIterator<XClientSocketAPI> iterator1= clientList.listIterator();
		while (iterator1.hasNext()){
			XClientSocketAPI client=iterator1.next();
			if (serverIP.equalsIgnoreCase(client.serverIP)
					&&client.serverPort==serverPort){
				client.sendMessage(msg.msgId
						,msg.message_socket);
				return;
			}
		}
	}

	/**
	 * 刷新记录的Socket设备信息列表,并发送广播
	 * 1.保存最新socketDeviceList
	 * 2.将此变化信息发送到广播
	 */
	private synchronized void syncSaveSocketDeviceInfoList(){
		L.sdk("----保存已记录socket设备列表,socketDeviceList="+socketDeviceList.size());
		XSharePreferencesUtils.saveString("SP_SocketDeviceInfoList"
				, XJsonUtils.obj2String(socketDeviceList));
		// The change broadcast carries no extras.
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+BroadcastReceiver_notify_SocketDeviceInfoListNoteChange);
	}

	/**
	 * 若已存在相同port服务端,则不再创建
	 * @param serverPort
	 */
	private void createServerSocket(int serverPort){
		// Ports up to and including 1024 are refused silently: 1024 returns here, 1025 goes on.
		if (serverPort<=1024){
			return;
		}
		ListIterator<XServerSocketAPI> iterator1= serverList.listIterator();
		while (iterator1.hasNext()){
			XServerSocketAPI server=iterator1.next();
			if (server.serverPort==serverPort){
				// 已存在相同port服务端,则不再创建
				L.sdk("---创建服务端已存在,不再创建");
				return;
			}
		}
		// Passes this as the listener, so the server's notify callbacks come back to this class.
		XServerSocketAPI serverSocketAPI =new XServerSocketAPI(serverPort,this);
		// 线程池非空,加入服务端列表
		if (serverSocketAPI.executorService!=null){
			// The server joins the list only when its thread pool exists, but create() runs in
			// either case. It is added before create(), so a failure callback can find and remove
			// it.
			serverList.add(serverSocketAPI);
		}
		serverSocketAPI.create();
	}
	/**
	 * 若已存在相同ip/port客户端,则不再创建
	 * @param serverIP
	 * @param serverPort
	 * @param isAutoReconnect
	 */
	private void createClientSocket(String serverIP,int serverPort
			,boolean isAutoReconnect,boolean isSingleChannel){
		if (XStringUtils.isEmpty(serverIP)||!XStringUtils.checkIpAddress(serverIP)){
			return;
		}
		// With isSingleChannel false, each call adds one more client for the same IP and port.
		if (isSingleChannel){
			// 单通道
			ListIterator<XClientSocketAPI> iterator1= clientList.listIterator();
			while (iterator1.hasNext()){
				XClientSocketAPI client=iterator1.next();
				if (client.serverIP.equalsIgnoreCase(serverIP)
						&&client.serverPort==serverPort){
					// 已存在相同ip/port客户端,则不再创建
					L.sdk("---客户端已存在,不再创建");
					return;
				}
			}
		}
		L.sdk("---创建客户端");
		XClientSocketAPI clientSocketAPI =new XClientSocketAPI(serverIP,serverPort
				,isAutoReconnect,this);
		// Added before create(), so a connect-failure callback can find and remove it.
		clientList.add(clientSocketAPI);
		clientSocketAPI.create();
	}

	/**
	 * Extras are keyed by position as strings "0", "1", …; for example, in the create-server
	 * notice "0" is the Boolean isSucceed and "1" the Integer port. setPackage keeps delivery
	 * inside this app.
	 */
	private void sendBroadcastSerializable(String action, Serializable...data){
		Intent intent=new Intent(action);
		intent.setPackage(applicationContext.getPackageName());
		for (int i=0;i<data.length;i++){
			intent.putExtra((""+i).trim(),data[i]);
		}
		applicationContext.sendBroadcast(intent);
	}
	private String getAppName(){
		PackageManager packageManager=applicationContext.getPackageManager();
		ApplicationInfo applicationInfo=applicationContext.getApplicationInfo();
		return applicationInfo.loadLabel(packageManager).toString();
	}
	/**
	 * Uses getLongVersionCode from API 28 (P) and the int versionCode before that. A failed lookup
	 * returns -1, which then becomes part of every action string.
	 */
	private long getAppVersionCode(){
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

	/***
	 * 服务端回调
	 */
	@Override
	public void notifyServerAboutCreateServerSocket(boolean isSucceed,int serverSocketPort){

		// 移除无效服务端
		if (!isSucceed){
			// Drops every server with the failed port from the list; it is not released here.
			ListIterator<XServerSocketAPI> iterator2= serverList.listIterator();
			while (iterator2.hasNext()){
				XServerSocketAPI server=iterator2.next();
				if (server.serverPort==serverSocketPort){
					serverList.remove(server);
				}
			}
		}

		// Sent on both success and failure, so receivers read extra "0" to tell them apart.
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+BroadcastReceiver_notify_Server_createServerSocket
				,isSucceed
				,serverSocketPort);
	}
	@Override
	public void notifyServerAboutClientSocketConnect(boolean isConnect
			, int serverPort, String connectIP, int connectPort
			, int currentClientTotalCount) {
		// Extras in order: isConnect, serverPort, connectIP, connectPort, currentClientTotalCount.
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+BroadcastReceiver_notify_Server_clientSocket_connect
				,isConnect
				,serverPort
				,connectIP
				,connectPort
				,currentClientTotalCount);
	}
	@Override
	public void notifyServerAboutReceiveClientSocketMessage(int serverPort,String clientIP
			,int clientSocketPort,String message) {
		L.sdk("---notifyServerAboutReceiveClientSocketMessage"
				+",serverPort="+serverPort
				+",clientIP="+clientIP
				+",clientSocketPort="+clientSocketPort
				+",message="+message);
		if (listener!=null){
			listener.callbackServerReceiveMessage(serverPort
					,clientIP
					,clientSocketPort
					,message);
		}
	}
	/**
	 * Send results for the server side are ignored.
	 */
	@Override
	public void notifyServerAboutSendMessageToClientSocket(boolean isSucceed,int serverPort
			,String clientIP,int clientSocketPort,String msg_id) {
	}

	/**
	 * 客户端回调
	 */
	@Override
	public void notifyClientAboutClientSocketConnect(boolean isConnect, String serverIP, int serverPort, boolean isAutoReconnect) {

		// A null IP becomes "", so the broadcast extra is never null.
		if (serverIP==null){
			serverIP="";
		}

		// 移除无效客户端
		if (!isConnect&&!isAutoReconnect){
			// A client is dropped only when it is disconnected and will not reconnect; clients
			// that reconnect stay listed.
			ListIterator<XClientSocketAPI> iterator2= clientList.listIterator();
			while (iterator2.hasNext()){
				XClientSocketAPI client=iterator2.next();
				if (serverIP.equalsIgnoreCase(client.serverIP)
						&&client.serverPort==serverPort){
					clientList.remove(client);
				}
			}
		}

		// Extras in order: isConnect, serverIP, serverPort.
		sendBroadcastSerializable(getAppName()+getAppVersionCode()
				+BroadcastReceiver_notify_Client_socket_connect
				,isConnect
				,serverIP
				,serverPort);
	}
	@Override
	public void notifyClientAboutReceiveServerSocketMessage(String serverIP,int serverSocketPort
			,String message) {
		L.sdk("---notifyClientAboutReceiveServerSocketMessage"
				+",serverIP="+serverIP
				+",serverSocketPort="+serverSocketPort
				+",message="+message);
		if (listener!=null){
			listener.callbackClientReceiveMessage(serverIP
					,serverSocketPort
					,message);
		}
	}
	/**
	 * Send results for the client side are ignored.
	 */
	@Override
	public void notifyClientAboutSendMessageToServerSocket(boolean isSucceed,String serverIP
			,int serverSocketPort,String msg_id) {
	}
}
