/*
 * Keeps a saved list of recorded Bluetooth devices, opens one socket wrapper per device address,
 * and sends outgoing messages through a queue that hands each message to a three-thread pool for
 * writing. initApi must run before writeMessage or any queue callback, because it creates the
 * executor, loads the device list from shared preferences, connects the enabled devices and only
 * then builds and starts the queue handler. Socket wrappers report back through the listener
 * methods at the end. Those methods mark the queued message as succeeded or failed, then either
 * reply to a remote socket client or send a broadcast whose action starts with the app label and
 * version code. Both lists are copy-on-write, so pool threads and callers can iterate them while
 * others add or remove entries without a ConcurrentModificationException.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import hyl.xsdk.sdk.api.android.base.XBaseDeviceScene;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XIBluetoothDeviceListener;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.XServerAndClientSocketAPI;
import hyl.xsdk.sdk.api.android.other_api.socket.socket_server_client.support.XBaseSocketMsgCallback;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;
import hyl.xsdk.sdk.framework.controller.support.queue.XIQueueTempMessageCallback;
import hyl.xsdk.sdk.framework.controller.support.queue.XQueueHandler;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自动连接已记录的蓝牙设备，管理各蓝牙设备的socket连接，并通过消息队列向设备写入消息
 */

public class XBluetoothSocketDevicesAndMessageListAPI implements XIBluetoothDeviceListener, XIRelease {

	/**
	 * Single shared instance, created lazily in getInstance with double-checked locking; volatile
	 * so other threads see a fully published reference.
	 */
	private volatile static XBluetoothSocketDevicesAndMessageListAPI bluetoothMoreDeviceSocketAndMessageListAPI;
	/**
	 * Set only by the first getInstance call; the context passed to later calls is ignored.
	 */
	private static Context applicationContext;
	/**
	 * Recorded devices, saved as JSON under "SP_BluetoothDeviceInfoList". isEnable decides which
	 * entries are connected, checked for queued messages and used for all-device and scene writes.
	 */
	public List<XBeanBluetoothDeviceInfo> bluetoothDeviceList = new CopyOnWriteArrayList<>();
	/**
	 * Stays null until initApi runs and is set back to null by xReleaseReference; the write-result
	 * callbacks copy it into a local and check it before use.
	 */
	private XQueueHandler<XBeanBluetoothDeviceMessageInfo> queueHandler;
	/**
	 * At most one wrapper per device address; lookups compare addresses case-insensitively.
	 */
	public List<XBluetooth_Socket_API> bluetoothSocketApiList = new CopyOnWriteArrayList<>();
	/**
	 * Set while a regain-failed-messages task is pending or running, so repeated idle
	 * notifications do not stack more such tasks.
	 */
	private volatile boolean _isLockHandleTempMsgListIdle;
	/**
	 * Created in initApi; the queue callbacks submit their work here, so they cannot run before
	 * initApi.
	 */
	public ExecutorService executorService;
	/**
	 * May be null; in that case remote socket messages get no reply after a write.
	 */
	private XServerAndClientSocketAPI serverAndClientSocketAPI;

	public static final String XQueueName = "XBeanBluetoothDeviceMessageInfo";

	public static final String BroadcastReceiver_control_addNewBluetoothDeviceInfoNoteAndCreateSocket = "BroadcastReceiver_control_addNewBluetoothDeviceInfoNoteAndCreateSocket";
	public static final String BroadcastReceiver_control_removeBluetoothDeviceInfoNoteAndDisconnectSocket = "BroadcastReceiver_control_removeBluetoothDeviceInfoNoteAndDisconnectSocket";
	public static final String BroadcastReceiver_control_updateBluetoothDeviceInfoNote = "BroadcastReceiver_control_updateBluetoothDeviceInfoNote";
	public static final String BroadcastReceiver_control_writeMessage = "BroadcastReceiver_control_writeMessage";
	public static final String BroadcastReceiver_control_reWriteFailedMessage = "BroadcastReceiver_control_reWriteFailedMessage";
	public static final String BroadcastReceiver_control_reWriteAllFailedMessages = "BroadcastReceiver_control_reWriteAllFailedMessages";
	public static final String BroadcastReceiver_control_connectAllDevices = "BroadcastReceiver_control_connectAllDevices";
	public static final String BroadcastReceiver_control_disconnectAllDevices = "BroadcastReceiver_control_disconnectAllDevices";
	public static final String BroadcastReceiver_control_connectDeviceAndAddToSocketList = "BroadcastReceiver_control_connectDeviceAndAddToSocketList";
	public static final String BroadcastReceiver_control_disconnectDeviceAndRemoveFromSocketList = "BroadcastReceiver_control_disconnectDeviceAndRemoveFromSocketList";

	//蓝牙设备连接状态通知
	public static final String BroadcastReceiver_notify_bluetoothDevice_connect_status = "BroadcastReceiver_notify_bluetoothDevice_connect_status";
	//消息写入结果状态通知
	public static final String BroadcastReceiver_notify_write_message_result_status = "BroadcastReceiver_notify_write_message_result_status";
	//蓝牙设备信息列表有变业务层更新列表数据
	public static final String BroadcastReceiver_notify_bluetoothDeviceInfoListNoteChange = "BroadcastReceiver_notify_bluetoothDeviceInfoListNoteChange";
	//蓝牙设备回传消息通知
	public static final String BroadcastReceiver_notify_callbackBluetoothDeviceSendMessage = "BroadcastReceiver_notify_callbackBluetoothDeviceSendMessage";
	//没有任何可用的蓝牙设备可写入消息
	public static final String BroadcastReceiver_notify_have_not_any_bluetoothDevice_can_write_msg = "BroadcastReceiver_notify_have_not_any_bluetoothDevices";

	/**
	 * Only stores the socket server API; all other setup is deferred to initApi.
	 */
	private XBluetoothSocketDevicesAndMessageListAPI(XServerAndClientSocketAPI serverAndClientSocketAPI) {
		this.serverAndClientSocketAPI = serverAndClientSocketAPI;
	}

	/**
	 * Lock-free check first, then a second check under the class lock so only one instance is
	 * built. On later calls the arguments are ignored and the existing instance is returned
	 * unchanged.
	 */
	public static XBluetoothSocketDevicesAndMessageListAPI getInstance(Context context, XServerAndClientSocketAPI serverAndClientSocketAPI) {
		if (bluetoothMoreDeviceSocketAndMessageListAPI == null) {
			synchronized (XBluetoothSocketDevicesAndMessageListAPI.class) {
				if (bluetoothMoreDeviceSocketAndMessageListAPI == null) {
					bluetoothMoreDeviceSocketAndMessageListAPI = new XBluetoothSocketDevicesAndMessageListAPI(serverAndClientSocketAPI);
					applicationContext = context.getApplicationContext();
				}
			}
		}
		return bluetoothMoreDeviceSocketAndMessageListAPI;
	}

	@Override
	public void xReleaseReference() {
		// Expects initApi to have run, since the handler is dereferenced here without a check. The
		// handler is nulled before the sockets are closed, so any success or failure callback that
		// arrives afterwards finds null and skips queue bookkeeping.
		queueHandler.xReleaseReference();
		queueHandler = null;
		bluetoothDeviceList.clear();
		disconnectAllDevices();
		if (executorService != null) {
			// shutdown lets tasks already submitted finish but refuses new ones, so later queue
			// callbacks cannot run their writes.
			executorService.shutdown();
		}
	}

	/**
	 * Order matters: the pool must exist before the queue handler can submit work, and devices are
	 * loaded before connecting so connectAllDevices has entries to use.
	 */
	public void initApi() {
		executorService = Executors.newFixedThreadPool(3);
		initBluetoothDeviceList();
		connectAllDevices();
		initBluetoothDeviceMessageList();
	}

	/**
	 * Only enabled devices are connected. Each call goes through connectDeviceAndAddToSocketList,
	 * so an address that already has a wrapper is reused or reconnected rather than duplicated.
	 */
	public void connectAllDevices() {
		ListIterator<XBeanBluetoothDeviceInfo> iterator = bluetoothDeviceList.listIterator();
		while (iterator.hasNext()) {
			XBeanBluetoothDeviceInfo device = iterator.next();
			if (device.isEnable) {
				L.sdk("---connectAllDevices,device is enable:" + device.deviceName);
				connectDeviceAndAddToSocketList(device.deviceAddress);
			} else {
				L.sdk("---connectAllDevices,device is unable: " + device.deviceName);
			}
		}
	}

	/**
	 * First removes queued messages whose address belongs to no enabled recorded device, saves the
	 * queue, then asks the queue to bring back all failed messages. Messages with an empty address
	 * (all-device, scene-routed or first-device messages) are never removed here. Example: a
	 * message for "AA:BB" whose device was disabled or deleted is dropped.
	 */
	public void regainAllFailedMessages_limitTryCount_0_and_auto_del_notNoteDeviceMsg() {

		//先移除不属于已启用记录设备的消息
		List<XBeanBluetoothDeviceMessageInfo> msgList = queueHandler.msgList;
		ListIterator<XBeanBluetoothDeviceMessageInfo> iterator = msgList.listIterator();
		while (iterator.hasNext()) {
			XBeanBluetoothDeviceMessageInfo item = iterator.next();
			String deviceAddress = item.deviceAddress;
			if (!XStringUtils.isEmpty(deviceAddress)) {

				boolean isHas = false;
				ListIterator<XBeanBluetoothDeviceInfo> iterator_d = bluetoothDeviceList.listIterator();
				while (iterator_d.hasNext()) {
					XBeanBluetoothDeviceInfo device = iterator_d.next();
					if (device.isEnable) {
						// Comparison ignores case, so a message for "aa:bb" still matches a
						// recorded "AA:BB".
						if (deviceAddress.equalsIgnoreCase(device.deviceAddress)) {
							isHas = true;
							break;
						}
					}
				}

				if (!isHas) {
					queueHandler.removeItemFromMsgList(item);
				}

			}
		}

		// Saving before the regain means the stored queue already reflects the removals.
		queueHandler.syncSaveMessageList();
		//再恢复所有失败消息重新处理
		queueHandler.regainAllFailedMessages_limitTryCount_0();
	}

	/**
	 * Retries one failed message through the queue rather than writing it directly.
	 */
	public void rePrintFailedMessage(XBeanBluetoothDeviceMessageInfo failedMsg) {
		queueHandler.regainFailedMessage(failedMsg);
	}

	/**
	 * Closes every socket, then clears the list, so the next connect for any address builds a new
	 * wrapper.
	 */
	public void disconnectAllDevices() {
		L.sdk("----disconnectAllDevices");
		ListIterator<XBluetooth_Socket_API> iterator = bluetoothSocketApiList.listIterator();
		while (iterator.hasNext()) {
			XBluetooth_Socket_API bluetoothSocketApi = iterator.next();
			bluetoothSocketApi.closeBluetoothSocket();
		}
		bluetoothSocketApiList.clear();

	}

	/**
	 * Only enqueues; the actual write happens later on a pool thread when the queue calls
	 * notifyHandleTempMessage.
	 */
	public void writeMessage(XBeanBluetoothDeviceMessageInfo item) {
		queueHandler.addNewMessageToListForWaitQueueAutoHandle(item);
	}

	/**
	 * Returns null for an empty address or when no wrapper matches; the match ignores case.
	 */
	public XBluetooth_Socket_API getXBluetoothSocketAPI(String deviceAddress) {
		if (!XStringUtils.isEmpty(deviceAddress)) {
			ListIterator<XBluetooth_Socket_API> iterator = bluetoothSocketApiList.listIterator();
			while (iterator.hasNext()) {
				XBluetooth_Socket_API api = iterator.next();
				if (api.deviceAddress.equalsIgnoreCase(deviceAddress)) {
					return api;
				}
			}
		}
		return null;
	}

	/**
	 * 添加新的已配对蓝牙设备并链接设备
	 */
	public void addNewBluetoothDeviceInfoNoteAndCreateSocket(XBeanBluetoothDeviceInfo deviceInfo) {

		// contains relies on the bean's own equals to detect a duplicate. A new device is saved,
		// and a list-change broadcast is sent, before the connection attempt starts.
		if (deviceInfo != null && !XStringUtils.isEmpty(deviceInfo.deviceAddress) && bluetoothDeviceList != null) {
			if (!bluetoothDeviceList.contains(deviceInfo)) {
				bluetoothDeviceList.add(deviceInfo);
				syncSaveBluetoothDeviceInfoList();

				connectDeviceAndAddToSocketList(deviceInfo.deviceAddress);
			} else {
				L.sdk("记录设备已存在");
			}
		}
	}

	/**
	 * Removes only the first matching record, saves, then closes and drops that address's socket.
	 * Removing while iterating works because the copy-on-write iterator walks a snapshot.
	 */
	public void removeBluetoothDeviceInfoNoteAndDisconnectSocket(String deviceAddress) {
		if (!XStringUtils.isEmpty(deviceAddress) && bluetoothDeviceList != null) {

			ListIterator<XBeanBluetoothDeviceInfo> iterator = bluetoothDeviceList.listIterator();
			while (iterator.hasNext()) {
				XBeanBluetoothDeviceInfo item = iterator.next();
				if (item.deviceAddress.equalsIgnoreCase(deviceAddress)) {
					bluetoothDeviceList.remove(item);
					syncSaveBluetoothDeviceInfoList();

					disconnectDeviceAndRemoveFromSocketList(deviceAddress);
					break;
				}
			}
		}
	}

	/**
	 * The match uses the bean's equals and copies only nickName, scenes and isEnable. Changing
	 * isEnable here neither connects nor disconnects a socket; it only affects later routing and
	 * connectAllDevices.
	 */
	public void updateBluetoothDeviceInfoNote(XBeanBluetoothDeviceInfo device) {
		if (bluetoothDeviceList != null) {
			ListIterator<XBeanBluetoothDeviceInfo> iterator = bluetoothDeviceList.listIterator();
			while (iterator.hasNext()) {
				XBeanBluetoothDeviceInfo item = iterator.next();
				if (item.equals(device)) {
					item.nickName = device.nickName;
					item.scenes = device.scenes;
					item.isEnable = device.isEnable;

					syncSaveBluetoothDeviceInfoList();
					break;
				}
			}
		}
	}

	/**
	 * Returns null when nothing matches; a null address also yields null, since
	 * equalsIgnoreCase(null) is false.
	 */
	public XBeanBluetoothDeviceInfo getBluetoothDeviceNote(String deviceAddress) {

		if (bluetoothDeviceList != null) {
			ListIterator<XBeanBluetoothDeviceInfo> iterator = bluetoothDeviceList.listIterator();
			while (iterator.hasNext()) {
				XBeanBluetoothDeviceInfo item = iterator.next();
				if (item.deviceAddress.equalsIgnoreCase(deviceAddress)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the existing wrapper for the address, or a new one, or null for an empty address.
	 * Example: if "AA:BB" already has a connected socket, no new socket is made and a
	 * connected-status broadcast is sent again. If its socket is null or disconnected, the same
	 * wrapper reconnects.
	 */
	public XBluetooth_Socket_API connectDeviceAndAddToSocketList(String deviceAddress) {
		L.sdk("---connectDeviceAndAddToSocketList");
		if (!XStringUtils.isEmpty(deviceAddress)) {
			XBluetooth_Socket_API bluetooth_socket_api = null;

			ListIterator<XBluetooth_Socket_API> iterator_socket_api = bluetoothSocketApiList.listIterator();
			while (iterator_socket_api.hasNext()) {
				XBluetooth_Socket_API api = iterator_socket_api.next();
				if (!XStringUtils.isEmpty(api.deviceAddress)) {
					if (api.deviceAddress.equalsIgnoreCase(deviceAddress)) {

						bluetooth_socket_api = api;
						if (api.socket != null && api.socket.isConnected()) {
							L.sdk("存在,socket已连接,忽略,deviceName=" + api.deviceName + ",deviceAddress=" + api.deviceAddress);
							notifyConnectedBluetoothDevice(api.deviceName, api.deviceAddress);
						} else {
							L.sdk("存在,socket已断开连接,则重新连接,deviceName=" + api.deviceName + ",deviceAddress=" + api.deviceAddress);
							api.connectDeviceByBluetoothSocket_SPPUUID(deviceAddress);
						}
						break;
					}
				}
			}

			if (bluetooth_socket_api == null) {
				L.sdk("---不存在,则建立新socket-api连接");
				// The wrapper gets this instance as its listener, so its connect, write and
				// receive events come back to the notify methods below.
				bluetooth_socket_api = new XBluetooth_Socket_API(applicationContext, XBluetoothSocketDevicesAndMessageListAPI.this);
				bluetooth_socket_api.connectDeviceByBluetoothSocket_SPPUUID(deviceAddress);
				bluetoothSocketApiList.add(bluetooth_socket_api);
			}

			return bluetooth_socket_api;
		}
		return null;
	}

	/**
	 * Closes and removes the first wrapper with a matching address; an empty or unknown address
	 * does nothing.
	 */
	public void disconnectDeviceAndRemoveFromSocketList(String deviceAddress) {
		if (!XStringUtils.isEmpty(deviceAddress)) {
			ListIterator<XBluetooth_Socket_API> iterator_socket_api = bluetoothSocketApiList.listIterator();
			while (iterator_socket_api.hasNext()) {
				XBluetooth_Socket_API api = iterator_socket_api.next();
				if (!XStringUtils.isEmpty(api.deviceAddress)) {
					if (api.deviceAddress.equalsIgnoreCase(deviceAddress)) {

						api.closeBluetoothSocket();
						bluetoothSocketApiList.remove(api);

						break;
					}
				}
			}
		}
	}

	//蓝牙设备写入打印命令等信息
	private void writeByDeviceAddressForQueueHandler(String deviceName, String deviceAddress, XBeanBluetoothDeviceMessageInfo msgInfoItem) {

		// A missing wrapper is created and a connection started, so a write can trigger a connect.
		XBluetooth_Socket_API bluetoothSocketAPI = getXBluetoothSocketAPI(deviceAddress);
		if (bluetoothSocketAPI == null) {
			bluetoothSocketAPI = connectDeviceAndAddToSocketList(deviceAddress);
		}

		if (bluetoothSocketAPI != null) {
			// A non-null socket is enough to attempt the write, even if it is not yet connected;
			// the wrapper reports the outcome through the notify callbacks.
			if (bluetoothSocketAPI.socket != null) {
				L.sdk("蓝牙设备正在写入,deviceAddress=" + bluetoothSocketAPI.deviceAddress);
				bluetoothSocketAPI.writeMessage(msgInfoItem);
			} else {
				L.sdk("没有可用蓝牙设备(可能手动关闭设备电源)");

				// Starts a reconnect for later messages, but this message is reported failed at
				// once with error level 0, so the queue can unlock and move on.
				bluetoothSocketAPI.connectDeviceByBluetoothSocket_SPPUUID(deviceAddress);

				sendBroadcastSerializable(
						getAppName() + getAppVersionCode() + BroadcastReceiver_notify_have_not_any_bluetoothDevice_can_write_msg);
				notifyWriteBluetoothDeviceFailed(deviceName, deviceAddress, 0,
						"没有可用蓝牙设备(可能手动关闭设备电源)", msgInfoItem);
			}

		} else {
			// Reached only when connectDeviceAndAddToSocketList returned null, that is, when the
			// address was empty.
			L.sdk("没有可用蓝牙设备");

			sendBroadcastSerializable(
					getAppName() + getAppVersionCode() + BroadcastReceiver_notify_have_not_any_bluetoothDevice_can_write_msg);
			notifyWriteBluetoothDeviceFailed(deviceName, deviceAddress, 0, "没有可用蓝牙设备", msgInfoItem);
		}

	}

	private void initBluetoothDeviceMessageList() {

		// The queue handler drives all writes through the three callbacks below; any queue work
		// needs executorService to exist.
		queueHandler = new XQueueHandler<>(applicationContext,
				XQueueName,
				true,
				XBeanBluetoothDeviceMessageInfo.class,
				new XIQueueTempMessageCallback<XBeanBluetoothDeviceMessageInfo>() {
					@Override
					public void notifyHandleTempMessage(final XBeanBluetoothDeviceMessageInfo msgInfoItem) {
						// The lock is held only while the task is submitted; the write itself runs
						// later on a pool thread, outside this block.
						synchronized (msgInfoItem) {
							executorService.submit(new Runnable() {
								@Override
								public void run() {
									try {

										// Routing order: the all-devices flag first, then an
										// explicit address, then matching scenes, and finally the
										// first available device.
										if (msgInfoItem.isAllDevicesMessage) {
											//写入所有设备
											ListIterator<XBeanBluetoothDeviceInfo> iterator_d = bluetoothDeviceList.listIterator();
											while (iterator_d.hasNext()) {
												XBeanBluetoothDeviceInfo deviceItem = iterator_d.next();
												if (deviceItem.isEnable) {
													writeByDeviceAddressForQueueHandler(deviceItem.deviceName, deviceItem.deviceAddress, msgInfoItem);
												}
											}

										} else {

											if (!XStringUtils.isEmpty(msgInfoItem.deviceAddress)) {

												//指定设备
												writeByDeviceAddressForQueueHandler(msgInfoItem.deviceName, msgInfoItem.deviceAddress, msgInfoItem);

											} else {

												// Scene routing: each enabled device that shares at
												// least one scene with the message gets one write.
												if (msgInfoItem.deviceScenesOfMessageBelongTo != null &&
														msgInfoItem.deviceScenesOfMessageBelongTo.size() != 0) {

													List<XBaseDeviceScene> deviceScenesOfMessageBelongTo = msgInfoItem.deviceScenesOfMessageBelongTo;
													boolean isWrite = false;
													//循环所有蓝牙设备，存在场景所属信息蓝牙设备进行写入，若无可用蓝牙则表示无可写设备
													ListIterator<XBeanBluetoothDeviceInfo> iterator_d = bluetoothDeviceList.listIterator();
													while (iterator_d.hasNext()) {
														XBeanBluetoothDeviceInfo deviceItem = iterator_d.next();
														if (deviceItem.isEnable) {
															List<XBaseDeviceScene> scenes = deviceItem.scenes;
															if (scenes != null) {

																// The labelled break stops both loops, so a device
																// gets one write however many scenes it shares.
																// Example: device scenes [A, B] and message scenes
																// [B, A] match on A first, and the device is written
																// once.
																sharedScene:
																for (XBaseDeviceScene deviceScene : scenes) {
																	for (XBaseDeviceScene deviceScene_msg : deviceScenesOfMessageBelongTo) {
																		if (deviceScene_msg.equals(deviceScene)) {
																			isWrite = true;
																			writeByDeviceAddressForQueueHandler(deviceItem.deviceName, deviceItem.deviceAddress, msgInfoItem);
																			// 每个设备只写入一次,不论共有几个场景
																			break sharedScene;
																		}
																	}
																}

															}
														}
													}

													// No enabled device shared a scene with the message,
													// so it is reported failed so the queue does not
													// wait on it.
													if (!isWrite) {
														//没有消息所属场景的可用蓝牙设备
														L.sdk("没有可用蓝牙设备");
														sendBroadcastSerializable(
																getAppName() + getAppVersionCode() + BroadcastReceiver_notify_have_not_any_bluetoothDevice_can_write_msg);
														notifyWriteBluetoothDeviceFailed(msgInfoItem.deviceName, msgInfoItem.deviceAddress,
																0, "没有可用蓝牙设备", msgInfoItem);
													}

												} else {

													// Fallback with no address and no scenes: the first
													// socket wrapper in the list is used whether or not
													// its device is enabled or connected. Only when no
													// wrappers exist is the first enabled recorded
													// device tried.
													boolean isWrite = false;
													//第一个可用蓝牙设备写入服务
													if (bluetoothSocketApiList.size() != 0) {
														XBluetooth_Socket_API socket_api = bluetoothSocketApiList.get(0);
														isWrite = true;
														writeByDeviceAddressForQueueHandler(socket_api.deviceName, socket_api.deviceAddress, msgInfoItem);
													} else if (bluetoothDeviceList.size() != 0) {
														ListIterator<XBeanBluetoothDeviceInfo> iterator_d = bluetoothDeviceList.listIterator();
														while (iterator_d.hasNext()) {
															XBeanBluetoothDeviceInfo deviceItem = iterator_d.next();
															if (deviceItem.isEnable) {
																isWrite = true;
																writeByDeviceAddressForQueueHandler(deviceItem.deviceName, deviceItem.deviceAddress, msgInfoItem);
																break;
															}
														}
													}

													if (!isWrite) {
														L.sdk("没有可用蓝牙设备");
														sendBroadcastSerializable(
																getAppName() + getAppVersionCode() + BroadcastReceiver_notify_have_not_any_bluetoothDevice_can_write_msg);
														notifyWriteBluetoothDeviceFailed(msgInfoItem.deviceName, msgInfoItem.deviceAddress,
																0, "没有可用蓝牙设备", msgInfoItem);
													}

												}

											}

										}

									} catch (Exception e) {

										// Any exception during routing or writing is turned into a
										// failure report, so the queue's message lock is always
										// released.
										L.sdk("蓝牙设备写入出错,deviceAddress=" + msgInfoItem.deviceAddress);
										L.sdk(e);
										notifyWriteBluetoothDeviceFailed(msgInfoItem.deviceName, msgInfoItem.deviceAddress,
												0, "蓝牙设备写入发生出错", msgInfoItem);

									}
								}
							});
						}
					}

					@Override
					public void notifyTempMessageListIdleAndMessageListHasItem() {
						L.sdk("---收到XQueue存在临时队列为空(留底不为空)的空闲通知");
						if (!isLockHandleTempMsgListIdle()) {
							setIsLockHandleTempMsgListIdle(true);
							executorService.submit(new Runnable() {
								@Override
								public void run() {
									L.sdk("---临时消息队列空闲通知,恢复所有失败消息重新打印");
									regainAllFailedMessages_limitTryCount_0_and_auto_del_notNoteDeviceMsg();
									setIsLockHandleTempMsgListIdle(false);
								}
							});
						}
					}

					@Override
					public void notifyHandleHeartbeat() {
						L.sdk("---间隔30秒处理心跳包");

						// Heartbeats are priority messages sent to every enabled device, using the
						// bean's own heartbeat bytes with no trailing newline. Because
						// isHeartbeatCommand is set, their write results send no result broadcast.
						XBeanBluetoothDeviceMessageInfo msgInfoItem_heartbeat = new XBeanBluetoothDeviceMessageInfo();
						msgInfoItem_heartbeat.isPriorityHandle = true;
						msgInfoItem_heartbeat.isAllDevicesMessage = true;
						msgInfoItem_heartbeat.isHeartbeatCommand = true;
						msgInfoItem_heartbeat.isMessageEndAutoAddNewLine = false;
						msgInfoItem_heartbeat.message_bluetooth_write_bytes = msgInfoItem_heartbeat.command_heartbeatPacket;

						writeMessage(msgInfoItem_heartbeat);
					}
				});

		// Started only after every callback is wired, so the first queued message already has a
		// handler.
		queueHandler.init();
	}

	/**
	 * Setter and getter synchronize on the instance, so pool threads and queue callbacks read one
	 * shared value.
	 */
	private synchronized void setIsLockHandleTempMsgListIdle(boolean isLock) {
		_isLockHandleTempMsgListIdle = isLock;
	}

	private synchronized boolean isLockHandleTempMsgListIdle() {
		return _isLockHandleTempMsgListIdle;
	}

	/**
	 * Reloads from preferences; an empty string or a null parse result leaves the list empty.
	 */
	private void initBluetoothDeviceList() {
		bluetoothDeviceList.clear();

		String json = XSharePreferencesUtils.getString("SP_BluetoothDeviceInfoList");
		if (!XStringUtils.isEmpty(json)) {
			List<XBeanBluetoothDeviceInfo> list = XJsonUtils.jsonToListX(json, XBeanBluetoothDeviceInfo.class);
			if (list != null) {
				bluetoothDeviceList.addAll(list);
			}
		}

	}

	/**
	 * Synchronized so saves from different threads do not interleave. The whole list is rewritten
	 * each time, then the list-change broadcast is sent.
	 */
	private synchronized void syncSaveBluetoothDeviceInfoList() {
		L.sdk("----保存已记录设备列表,deviceList=" + bluetoothDeviceList.size());
		XSharePreferencesUtils.saveString("SP_BluetoothDeviceInfoList", XJsonUtils.obj2String(bluetoothDeviceList));

		//蓝牙设备信息列表有变业务层更新列表数据
		sendBroadcastSerializable(getAppName() + getAppVersionCode() + XBluetoothSocketDevicesAndMessageListAPI.BroadcastReceiver_notify_bluetoothDeviceInfoListNoteChange);
	}

	/**
	 * Extras are keyed by position as "0", "1", and so on. Example: a connect-status broadcast
	 * carries "0"=true, "1"=deviceName and "2"=deviceAddress. Actions are built as app label +
	 * version code + constant, so label "Demo" with version 5 gives "Demo5BroadcastReceiver_…",
	 * and receivers must build the same string.
	 */
	private void sendBroadcastSerializable(String action, Serializable... data) {
		Intent mIntent = new Intent(action);
		for (int i = 0; i < data.length; i++) {
			mIntent.putExtra(("" + i).trim(), data[i]);
		}
		applicationContext.sendBroadcast(mIntent);
	}

	/**
	 * 获取当前app名字
	 * 可用来定义监听广播
	 */
	private String getAppName() {
		// Uses the label resolved through the package manager, so a localized label changes the
		// broadcast action prefix.
		PackageManager pm = applicationContext.getPackageManager();
		return applicationContext.getApplicationInfo().loadLabel(pm).toString();
	}

	/**
	 * 获得当前app版本号
	 * 可用来定义监听广播
	 */
	private long getAppVersionCode() {
		try {
			// getLongVersionCode exists from API 28; older devices read the int versionCode field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).getLongVersionCode();
			} else {
				return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.sdk(e);
			// A lookup failure puts -1 into the action prefix instead of throwing.
			return -1L;
		}
	}

	@Override
	public void notifyConnectedBluetoothDevice(String deviceName, String deviceAddress) {
		// Connected status is broadcast with extras true, name and address; the disconnect method
		// below uses false in the same shape.
		L.sdk("通知:蓝牙设备成功连接,deviceName=" + deviceName + ",deviceAddress=" + deviceAddress);
		//蓝牙设备连接状态通知
		sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_bluetoothDevice_connect_status, true, deviceName, deviceAddress);
	}

	@Override
	public void notifyDisconnectedBluetoothDevice(String deviceName, String deviceAddress) {
		L.sdk("通知:蓝牙设备断开连接,deviceName=" + deviceName + ",deviceAddress=" + deviceAddress);
		//蓝牙设备连接状态通知
		sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_bluetoothDevice_connect_status, false, deviceName, deviceAddress);
	}

	@Override
	public void notifyWriteBluetoothDeviceSucceed(String deviceName, String deviceAddress, XBeanBluetoothDeviceMessageInfo msg) {
		L.sdk("通知成功打印:deviceName=" + deviceName + ",msgId=" + msg.msgId);

		// A local copy guards against xReleaseReference nulling the field between the check and
		// the call.
		XQueueHandler<XBeanBluetoothDeviceMessageInfo> queueHandler = this.queueHandler;
		if (queueHandler != null) {
			queueHandler.handleSucceedMessageAndUnLockTempMessageQueue(msg.msgId);
		}

		// Remote messages answer the sender with a JSON callback on the message's server port and
		// client IP. Local non-heartbeat messages broadcast true, name, address and msgId instead.
		if (msg.isRemoteSocketMessage) {
			if (serverAndClientSocketAPI != null && !XStringUtils.isEmpty(msg.clientIP)) {
				XBaseSocketMsgCallback msgCallback = new XBaseSocketMsgCallback();
				msgCallback.isSucceed = true;
				msgCallback.msgId = msg.msgId;
				msgCallback.deviceName = deviceName;
				msgCallback.deviceAddress = deviceAddress;
				msg.message_socket = XJsonUtils.obj2String(msgCallback);
				serverAndClientSocketAPI.sendMessageToClientByServer(msg.serverPort, msg.clientIP, msg);
			} else {
				L.sdk("---msg.clientIP=null");
			}
		} else {

			if (!msg.isHeartbeatCommand) {
				//写入结果状态通知
				sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_write_message_result_status, true, deviceName, deviceAddress, msg.msgId);
			}

		}

	}

	@Override
	public void notifyWriteBluetoothDeviceFailed(String deviceName, String deviceAddress, int errorLevel, String errorLog, XBeanBluetoothDeviceMessageInfo msg) {
		// Mirrors the success path with false. errorLevel and errorLog are passed to the queue,
		// which records the failure so the message can be regained later.
		L.sdk("通知打印失败:deviceName=" + deviceName + ",msgId=" + msg.msgId);

		XQueueHandler<XBeanBluetoothDeviceMessageInfo> queueHandler = this.queueHandler;
		if (queueHandler != null) {
			queueHandler.handleFailedMessageAndUnlockTempMessageQueue(msg.msgId, errorLevel, errorLog);
		}

		if (msg.isRemoteSocketMessage) {
			if (serverAndClientSocketAPI != null && !XStringUtils.isEmpty(msg.clientIP)) {
				XBaseSocketMsgCallback msgCallback = new XBaseSocketMsgCallback();
				msgCallback.isSucceed = false;
				msgCallback.msgId = msg.msgId;
				msgCallback.deviceName = deviceName;
				msgCallback.deviceAddress = deviceAddress;
				msg.message_socket = XJsonUtils.obj2String(msgCallback);
				serverAndClientSocketAPI.sendMessageToClientByServer(msg.serverPort, msg.clientIP, msg);
			} else {
				L.sdk("---msg.clientIP=null");
			}
		} else {
			if (!msg.isHeartbeatCommand) {
				//写入结果状态通知
				sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_write_message_result_status, false, deviceName, deviceAddress, msg.msgId);
			}

		}
	}

	@Override
	public void notifyReceiveBluetoothDeviceMessage(String deviceName, String deviceAddress, String msg) {
		// Ignores null, empty or single-character data; for example "A" is dropped and "OK" is
		// broadcast as name, address, text.
		if (!XStringUtils.isEmpty(msg) && msg.length() > 1) {
			//蓝牙设备回传消息通知
			sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_callbackBluetoothDeviceSendMessage, deviceName, deviceAddress, msg);
		}
	}
}
