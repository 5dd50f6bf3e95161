/*
 * Manages one Android Bluetooth adapter and at most one RFCOMM socket: discovery, bonding,
 * connecting through the Serial Port UUID or a reflected channel-1 socket, writing messages or raw
 * printer bytes, and reading replies on a background thread. Each connect method builds the socket
 * and passes it to connectSocket_by_reconnect_Once, which tries connect twice and on success
 * starts receiveServerMsg. The flags isCurrentConnecting, isCurrentConnected and
 * isListenReceiveServerSendMsg are shared by the caller, the connect thread and the reader thread;
 * the connect and read failure paths clear them and report a disconnect to the listener.
 * writeMessage reconnects synchronously when no output stream is available. The class also holds
 * HEADSET/A2DP profile proxies and calls their hidden priority, connect and disconnect methods by
 * reflection.
 */
package hyl.xsdk.sdk.api.android.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;

import hyl.xsdk.sdk.api.android.bluetooth.printer.XPrinterCommandUtils;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.bluetooth.support.XIBluetoothDeviceListener;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.operation.base.XTempData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * ssspp: 00001101-0000-1000-8000-00805F9B34FB
 *
 * 2.通过uuid建立Bluetooth socket连接
 * <uses-permission android:name=”android.permission.BLUETOOTH” />
 * <uses-permission android:name=”android.permission.BLUETOOTH_ADMIN” />
 *
 */

public class XBluetooth_Socket_API
{
	public final static String BroadcastReceiver_scan_bluetooth_socket_device_by_Service   = "BroadcastReceiver_scan_bluetooth_socket_device_by_Service";
	public final static String BroadcastReceiver_notifyStopScanDevice_by_Service  = "BroadcastReceiver_notifyStopScanDevice_by_Service";
	public final static String BroadcastReceiver_notifyStartScanDevice_by_Service = "BroadcastReceiver_notifyStartScanDevice_by_Service";


	/**
	 * 停止扫描任务
	 */
	private final Runnable stopScanDevice = new Runnable()
	{
		// Posted to mHandler by scanDevice; the isDiscovering check makes a late run after
		// discovery has already ended do nothing.
		@Override
		public void run()
		{
			L.sdk("执行停止扫描.");
			if (myBluetoothAdapter.isDiscovering())
				myBluetoothAdapter.cancelDiscovery();
		}
	};
	/**
	 * Bound to the main looper, so the delayed stopScanDevice runs on the main thread whichever
	 * thread called scanDevice.
	 */
	private Handler mHandler;

	/**
	 * May be null (getInstance passes null), so every callback site checks it first.
	 */
	public XIBluetoothDeviceListener listener;

	/**
	 * 蓝牙适配器
	 */
	public BluetoothAdapter myBluetoothAdapter;

	/**
	 * 当前连接的蓝牙socket设备或者null
	 */
	public BluetoothSocket socket;
	/**
	 * Set from the last device passed to a connect method and sent with every listener callback;
	 * closing the socket does not clear these fields.
	 */
	public String deviceName;
	public String deviceAddress;

	/**
	 * Application context rather than the caller's, used for broadcasts, system services and
	 * starting the location settings screen.
	 */
	private Context applicationContext;
	/**
	 * 当前正在连接中
	 */
	private volatile boolean isCurrentConnecting;// 当前正在连接中
	/**
	 * 当前socket连接成功
	 */
	private volatile boolean isCurrentConnected;// 当前socket连接成功.
	/***
	 * 是否接收服务器发送的消息
	 */
	private boolean isListenReceiveServerSendMsg;// 是否接收服务器发送的消息
	/**
	 * 接收指令的长度
	 */
	private int len = -1;

	/**
	 * Sets up the main-thread handler and adapter at once; the adapter stays null on hardware
	 * without Bluetooth.
	 */
	public XBluetooth_Socket_API(Context context, XIBluetoothDeviceListener listener)
	{
		this.applicationContext = context.getApplicationContext();
		this.mHandler = new Handler(applicationContext.getMainLooper());
		this.listener = listener;
		initBluetoothAdapter();
	}

	/**
	 * Extras are keyed by position as strings, so two values become extras "0" and "1", and a
	 * receiver must read them back by index in the same order.
	 */
	public void sendBroadcastSerializable(String action, Serializable... serializables)
	{
		Intent intent = new Intent(action);
		for (int i = 0; i < serializables.length; i++)
		{
			String key = (i + "").trim();
			intent.putExtra(key, serializables[i]);
		}
		applicationContext.sendBroadcast(intent);
	}

	/**
	 * 初始化蓝牙适配器
	 */
	private void initBluetoothAdapter()
	{
		// getDefaultAdapter returns null when the device has no Bluetooth; of the public methods
		// only scanDevice and enableBluetooth guard against that.
		L.sdk("初始化蓝牙BluetoothAdapter");
		if (myBluetoothAdapter == null)
		{
			myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!isSupportBluetooth())
				L.sdk("设备不支持蓝牙.");
		}
	}

	/**
	 * 是否支持蓝牙
	 *
	 * @return
	 */
	private boolean isSupportBluetooth()
	{
		L.sdk("检查是否设备支持蓝牙...");
		return myBluetoothAdapter != null;
	}

	/**
	 * 通过socket连接蓝牙设备
	 */
	private void connectSocket_by_reconnect_Once(final boolean isAsync)
	{
		// Does nothing when no socket exists or a connect is already running. Otherwise it tries
		// socket.connect up to twice, 100 ms apart, on the calling thread when isAsync is false,
		// or on a new thread. On success it marks the socket connected, notifies the listener and
		// starts the reader; if both attempts fail it clears the flags and reports a disconnect
		// but keeps the unconnected socket in the field.
		if (socket != null)
		{
			if (isCurrentConnecting)
			{
				return;
			}
			if (!isAsync)
			{
				try
				{
					isCurrentConnecting = true;
					isCurrentConnected = false;
					isListenReceiveServerSendMsg = false;
					Thread.sleep(100);
					socket.connect();
					L.sdk("---socket 连接成功");
					isCurrentConnecting = false;
					isCurrentConnected = true;
					if (listener != null) listener.notifyConnectedBluetoothDevice(deviceName, deviceAddress);
					// Works because isListenReceiveServerSendMsg was cleared before connecting, so
					// a fresh reader thread starts for this connection.
					receiveServerMsg();
				} catch (Exception e)
				{
					L.sdk("第一次connect超时,再重连一次...");
					L.sdk(e);
					try
					{
						Thread.sleep(100);
						// The retry reuses the same socket object rather than creating a new one.
						socket.connect();
						L.sdk("---socket 重连成功");
						isCurrentConnecting = false;
						isCurrentConnected = true;
						if (listener != null)
							listener.notifyConnectedBluetoothDevice(deviceName, deviceAddress);
						receiveServerMsg();
					} catch (Exception e1)
					{
						L.sdk("---socket 重连失败");
						L.sdk(e1);
						isListenReceiveServerSendMsg = false;
						isCurrentConnecting = false;
						isCurrentConnected = false;
						if (listener != null)
							listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
					}
				}
			} else
			{
				isCurrentConnecting = true;// 在线程启动前置位,之后的连接或写入不会再次connect
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							isCurrentConnecting = true;
							isCurrentConnected = false;
							isListenReceiveServerSendMsg = false;
							Thread.sleep(100);
							socket.connect();
							L.sdk("---socket 连接成功");
							isCurrentConnecting = false;
							isCurrentConnected = true;
							if (listener != null)
								listener.notifyConnectedBluetoothDevice(deviceName, deviceAddress);
							receiveServerMsg();
						} catch (Exception e)
						{
							L.sdk("第一次connect超时,再重连一次...");
							L.sdk(e);
							try
							{
								Thread.sleep(100);
								socket.connect();
								L.sdk("---socket 重连成功");
								isCurrentConnecting = false;
								isCurrentConnected = true;
								if (listener != null)
									listener.notifyConnectedBluetoothDevice(deviceName, deviceAddress);
								receiveServerMsg();
							} catch (Exception e1)
							{
								L.sdk("---socket 重连失败");
								L.sdk(e1);
								isListenReceiveServerSendMsg = false;
								isCurrentConnecting = false;
								isCurrentConnected = false;
								if (listener != null)
									listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
							}
						}
					}
				}).start();
			}
		}
	}


	/**
	 * 是否开启蓝牙
	 *
	 * @return
	 */
	public boolean isEnableBluetooth()
	{
		L.sdk("检查是否开启蓝牙...");
		// Reads the adapter without a null check, so it requires a device that has Bluetooth.
		return myBluetoothAdapter.isEnabled();
	}

	/**
	 * 开启蓝牙
	 */
	public void enableBluetooth()
	{
		L.sdk("执行开启蓝牙...");
		if (isSupportBluetooth() && !isEnableBluetooth())
			myBluetoothAdapter.enable();
	}

	/**
	 * 检查是否开启位置
	 */
	public boolean isEnableLocation()
	{
		LocationManager locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Either the network or the GPS provider being on counts as location enabled.
		if (network || gps)
			return true;
		return false;
	}

	/**
	 * 开启位置
	 */
	public void enableLocation()
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is required because the activity is started from an application context, not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		applicationContext.startActivity(intent);
	}

	/**
	 * @param isStart       是否开启:true.开始扫描 false.停止扫描
	 * @param stopScanDelay 停止扫描的时间
	 */
	public void scanDevice(boolean isStart, long stopScanDelay)
	{
		// With isStart, discovery begins only if the adapter is on and not already discovering,
		// and a stop is scheduled when stopScanDelay > 0; e.g. scanDevice(true, 12000) stops after
		// 12 s. With !isStart, any pending stop is removed and re-posted with the new delay, so
		// scanDevice(false, 0) stops on the next main-loop pass. Found devices are not handled
		// here.
		if (myBluetoothAdapter == null)
		{
			L.sdk("BluetoothAdapter=null");
			return;
		}
		if (isStart)
		{
			if (myBluetoothAdapter.isEnabled() && !myBluetoothAdapter.isDiscovering())
			{
				L.sdk("执行蓝牙扫描.");
				// The shared static list is emptied before discovery so it holds only this scan's
				// devices.
				XTempData.scanBluetoothDeviceList.clear();// 清空设备
				if (stopScanDelay > 0)
					mHandler.postDelayed(stopScanDevice, stopScanDelay);
				myBluetoothAdapter.startDiscovery();
			}
		} else
		{
			// 主动停止蓝牙扫描
			L.sdk("主动终止蓝牙扫描...");
			mHandler.removeCallbacks(stopScanDevice);
			mHandler.postDelayed(stopScanDevice, stopScanDelay);
		}

	}

	/**
	 * 绑定蓝牙设备
	 *
	 * @param btDevice
	 * @return
	 */
	public boolean createBond(BluetoothDevice btDevice)
	{
		try
		{
			// Only a device with no bond starts bonding; bonded or bonding devices, and any
			// reflection failure, return false. The true result only means bonding was started.
			if (btDevice.getBondState() == BluetoothDevice.BOND_NONE)// 未绑定
			{
				Boolean returnValue = false;
				Method createBondMethod;
				createBondMethod = BluetoothDevice.class.getMethod("createBond");
				returnValue = (Boolean) createBondMethod.invoke(btDevice);
				return returnValue.booleanValue();
			}

		} catch (Exception e)
		{
			L.sdk(e);
		}
		return false;
	}

	/**
	 * 根据MAC地址 返回蓝牙设备
	 *
	 * @param deviceAddress
	 * @return
	 */
	public BluetoothDevice getBluetoothDeviceByAddress(String deviceAddress)
	{
		// getRemoteDevice throws IllegalArgumentException for a malformed MAC address, so callers
		// must pass a valid one.
		return myBluetoothAdapter.getRemoteDevice(deviceAddress);
	}

	/**
	 * 连接蓝牙设备,SPP模式
	 *
	 * @param deviceAddress
	 */
	public void connectDeviceByBluetoothSocket_SPPUUID(String deviceAddress)
	{
		BluetoothDevice device = getBluetoothDeviceByAddress(deviceAddress);
		connectDeviceByBluetoothSocket_SPPUUID(device);
	}

	/**
	 * 连接蓝牙设备,SPP模式
	 *
	 * @param device
	 */
	public void connectDeviceByBluetoothSocket_SPPUUID(BluetoothDevice device)
	{
		// The well-known Serial Port Profile UUID, also noted in the class javadoc.
		String SPPUUID = "00001101-0000-1000-8000-00805f9b34fb";
		connectDeviceByBluetoothSocket_SPPUUID(device, SPPUUID);
	}

	/**
	 * 完成蓝牙设备,带有SPP模式
	 * 判断 1.socket已存在，没有断开 2.device存在，且地址已存在原来的
	 *
	 * @param device
	 * @param SPPUUID
	 */
	public void connectDeviceByBluetoothSocket_SPPUUID(BluetoothDevice device, String SPPUUID)
	{
		// Four cases. No socket: create one and connect asynchronously. Socket connected to the
		// same address: keep it. Connected to another or unknown device, or no longer connected:
		// close it, then create and connect a new one. Name and address are updated first, so the
		// disconnect reported by closeBluetoothSocket carries the new device's values.
		if (device != null)
		{
			deviceName = device.getName();
			deviceAddress = device.getAddress();
		}
		// A malformed UUID string throws here, before any socket is touched.
		UUID uuid = UUID.fromString(SPPUUID);
		if (socket == null)
		{
			L.sdk("socket=null,create new socket.");
			try
			{
				socket = device.createRfcommSocketToServiceRecord(uuid);
				connectSocket_by_reconnect_Once(true);
			} catch (Exception e)
			{
				L.sdk(e);
				isListenReceiveServerSendMsg = false;
				isCurrentConnected = false;
				isCurrentConnecting = false;
				if (listener != null) listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
			}
		} else
		{
			L.sdk("socket!=null,判断是否原来的device");
			boolean isSocketConnected = socket.isConnected();
			if (isSocketConnected)
			{
				L.sdk("socket已连接.");
				BluetoothDevice remoteDevice = socket.getRemoteDevice();
				if (remoteDevice != null)
				{
					String address = remoteDevice.getAddress();
					// Devices are matched by MAC address only, not by object identity.
					if (address.equals(device.getAddress()))
					{
						L.sdk("是原来的device,socket已连接");
					} else// 不是原设备
					{
						L.sdk("不是原来的device");
						closeBluetoothSocket();
						try
						{
							socket = device.createRfcommSocketToServiceRecord(uuid);
							connectSocket_by_reconnect_Once(true);
						} catch (IOException e)
						{
							L.sdk(e);
							isListenReceiveServerSendMsg = false;
							isCurrentConnected = false;
							isCurrentConnecting = false;
							if (listener != null)
								listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
						}
					}
				} else
				{
					L.sdk("oldDevice=null");
					closeBluetoothSocket();
					try
					{
						socket = device.createRfcommSocketToServiceRecord(uuid);
						connectSocket_by_reconnect_Once(true);
					} catch (IOException e)
					{
						L.sdk(e);
						isListenReceiveServerSendMsg = false;
						isCurrentConnected = false;
						isCurrentConnecting = false;
						if (listener != null)
							listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
					}
				}
			} else
			{
				L.sdk("socket已断开");
				closeBluetoothSocket();
				try
				{
					socket = device.createRfcommSocketToServiceRecord(uuid);
					connectSocket_by_reconnect_Once(true);
				} catch (IOException e)
				{
					L.sdk(e);
					isListenReceiveServerSendMsg = false;
					isCurrentConnected = false;
					isCurrentConnecting = false;
					if (listener != null)
						listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
				}
			}
		}
	}

	/**
	 * 反射创建BluetoothSocket,无SPPUUID模式
	 *
	 * @param device
	 */
	public void connectDeviceByBluetoothSocket_NoSPPUUID(BluetoothDevice device)
	{
		// Same decision tree as the UUID variant, but the socket comes from the hidden
		// createRfcommSocket(int) on fixed RFCOMM channel 1 instead of a service-record lookup.
		if (device != null)
		{
			deviceName = device.getName();
			deviceAddress = device.getAddress();
		}
		if (socket == null)
		{
			L.sdk("socket=null,创建 new socket.");
			try
			{
				// Reflection failures land in the broad catch and end as a reported disconnect,
				// not an exception to the caller.
				Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
				socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
				connectSocket_by_reconnect_Once(true);
			} catch (Exception e)
			{
				L.sdk(e);
				isListenReceiveServerSendMsg = false;
				isCurrentConnected = false;
				isCurrentConnecting = false;
				if (listener != null) listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
			}
		} else
		{
			L.sdk("socket!=null,判断是否原来的device");
			boolean isSocketConnected = socket.isConnected();
			if (isSocketConnected)
			{
				L.sdk("这个socket已连接.");
				BluetoothDevice remoteDevice = socket.getRemoteDevice();
				if (remoteDevice != null)
				{
					String address = remoteDevice.getAddress();
					if (address.equals(device.getAddress()))
					{
						L.sdk("是原来的device,这个socket已连接.");
					} else// 不是原设备
					{
						L.sdk("不是原来的device");
						closeBluetoothSocket();
						try
						{
							Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
							socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
							connectSocket_by_reconnect_Once(true);
						} catch (Exception e)
						{
							L.sdk(e);
							isListenReceiveServerSendMsg = false;
							isCurrentConnected = false;
							isCurrentConnecting = false;
							if (listener != null)
								listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
						}
					}
				} else
				{
					L.sdk("oldDevice=null");
					closeBluetoothSocket();
					try
					{
						Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
						socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
						connectSocket_by_reconnect_Once(true);
					} catch (Exception e)
					{
						L.sdk(e);
						isListenReceiveServerSendMsg = false;
						isCurrentConnected = false;
						isCurrentConnecting = false;
						if (listener != null)
							listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
					}
				}
			} else
			{
				L.sdk("socket已断开");
				closeBluetoothSocket();
				try
				{
					Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
					socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
					connectSocket_by_reconnect_Once(true);
				} catch (Exception e)
				{
					L.sdk(e);
					isListenReceiveServerSendMsg = false;
					isCurrentConnected = false;
					isCurrentConnecting = false;
					if (listener != null) listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
				}
			}
		}
	}


	/**
	 * 关闭socket
	 */
	public void closeBluetoothSocket()
	{
		// Clears the flags first so the reader loop stops asking for streams. A connected socket
		// is closed, an unconnected one is just dropped, and the listener is told of a disconnect
		// in finally even when no socket existed.
		try
		{
			isListenReceiveServerSendMsg = false;
			isCurrentConnected = false;
			isCurrentConnecting = false;
			// Once socket is null or replaced, the reader thread whose read fails on close takes
			// the early return in its catch instead of sending a second disconnect.
			if (socket != null && socket.isConnected())
			{
				Thread.sleep(100);
				socket.close();
				socket = null;
			} else
			{
				socket = null;
			}
		} catch (Exception e)
		{
			L.sdk(e);
		} finally
		{
			if (listener != null)
				listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
		}
	}

	/**
	 * 获取UUIDs数组
	 */
	public void getUuids(BluetoothDevice bt)
	{
		// The socket with a random UUID serves only to reach its remote device and is never
		// connected; getUuids returns the cached service UUIDs, possibly null when none are known.
		BluetoothSocket socket;
		try
		{
			socket = bt.createInsecureRfcommSocketToServiceRecord(UUID.randomUUID());
			BluetoothDevice inDevice = socket.getRemoteDevice();
			ParcelUuid[] uuids = inDevice.getUuids();
			if (uuids != null) for (ParcelUuid uuid : uuids)
				L.sdk("---uuid=" + uuid);
		} catch (Exception e)
		{
			L.sdk(e);
		}
	}

	/**
	 * 判断socket是否有效连接
	 *
	 * @return
	 */
	public boolean isSocketConnected()
	{
		if (socket != null) return socket.isConnected();
		return false;
	}


	/**
	 * 获取OutputStream
	 *
	 * @return
	 */
	private OutputStream getOutputStream()
	{
		// Returns null when there is no socket, it is not connected, or getOutputStream throws.
		// Any null result also clears all three flags, including isCurrentConnecting.
		OutputStream os = null;
		if (socket != null && socket.isConnected())
			try
			{
				os = socket.getOutputStream();
				return os;
			} catch (IOException e)
			{
				L.sdk(e);
				isListenReceiveServerSendMsg = false;
				isCurrentConnected = false;
				isCurrentConnecting = false;
			}
		isListenReceiveServerSendMsg = false;
		isCurrentConnected = false;
		isCurrentConnecting = false;
		return os;
	}

	/**
	 * 写入消息
	 *
	 * @param msg
	 */
	public void writeMessage(XBeanBluetoothDeviceMessageInfo msg)
	{
		// A write during a reconnect fails at once with code 0. Otherwise a missing stream
		// triggers one synchronous reconnect on the caller's thread, so this can block for two
		// connect attempts.
		if (isCurrentConnecting)
		{
			L.sdk("正在重新连接中,放弃写入message");
			if (listener != null)
				listener.notifyWriteBluetoothDeviceFailed(deviceName, deviceAddress, 0, "蓝牙设备断连", msg);
			return;// 正在重新连接中,放弃写入message
		}

		OutputStream os = getOutputStream();
		if (os == null)
		{
			L.sdk("OutputStream os=null,bluetoothSocket 已断开,正在同步重连阻塞等待...");
			// Reconnects only if a socket object still exists; after closeBluetoothSocket has
			// nulled it, a connect method must be called again before writes can succeed.
			connectSocket_by_reconnect_Once(false);//同步重连，阻塞等待
			os = getOutputStream();
		}

		if (os != null)
		{
			try
			{
				L.sdk("开始写入...");
				// Exactly one payload is sent: a non-empty string first, else bytes, else chars.
				// If all three are empty or null, nothing is written and success is still
				// reported.
				if (!XStringUtils.isEmpty(msg.message_bluetooth_write_str))
				{
					String str = null;
					if (msg.isMessageEndAutoAddNewLine) str = msg.message_bluetooth_write_str + "\n";
					else str = msg.message_bluetooth_write_str;
					// The writer is flushed but not closed, since closing it would close the
					// socket's output stream.
					OutputStreamWriter fw = new OutputStreamWriter(os, "GBK");
					fw.write(str);
					fw.flush();
				} else if (msg.message_bluetooth_write_bytes != null)
				{
					byte[] mdArray = msg.message_bluetooth_write_bytes;
					if (msg.isMessageEndAutoAddNewLine)
					{
						// The newline bytes come from XStringUtils.stringToBytesGBK and are
						// appended to a merged copy, leaving the message's own array untouched.
						byte[] newLine = XStringUtils.stringToBytesGBK("\n");
						mdArray = XStringUtils.byteMerger(msg.message_bluetooth_write_bytes, newLine);
					}
					os.write(mdArray);
					os.flush();
				} else if (msg.message_bluetooth_write_chars != null)
				{
					// The char payload gets no newline even when isMessageEndAutoAddNewLine is
					// set.
					OutputStreamWriter fw = new OutputStreamWriter(os, "GBK");
					fw.write(msg.message_bluetooth_write_chars);
					fw.flush();
				}
				if (listener != null)
					listener.notifyWriteBluetoothDeviceSucceed(deviceName, deviceAddress, msg);
			} catch (Exception e)
			{
				L.sdk("bluetoothSocket 写入错误");
				L.sdk(e);
				// The socket is closed and dropped (closeBluetoothSocket also reports the disconnect),
				// so the next connect call builds a new socket.
				closeBluetoothSocket();
				if (listener != null)
					listener.notifyWriteBluetoothDeviceFailed(deviceName, deviceAddress, 0, "蓝牙设备断连", msg);
			}
		} else
		{
			if (listener != null)
				listener.notifyWriteBluetoothDeviceFailed(deviceName, deviceAddress, 0, "蓝牙设备断连", msg);
		}
	}

	/**
	 * Created lazily on the first getInstance call; later contexts are ignored. The public
	 * listener field can be set afterwards to receive callbacks.
	 */
	private static XBluetooth_Socket_API instance;

	/**
	 * 单设备模式的共享实例(无监听): BluetoothSocketDeviceService 和扫描界面共用同一个socket
	 */
	public static synchronized XBluetooth_Socket_API getInstance(Context context)
	{
		if (instance == null)
			instance = new XBluetooth_Socket_API(context, null);
		return instance;
	}

	/**
	 * 按GBK直接写入字符串(含打印指令),不加换行
	 */
	public void writeStringForPrinter(String str)
	{
		// Converts through XStringUtils.stringToBytesGBK, so text and printer commands share one
		// GBK byte stream.
		writeBytesForPrinter(XStringUtils.stringToBytesGBK(str));
	}

	/**
	 * 直接写入字节(打印指令/数据); socket未连接时只记日志
	 */
	public void writeBytesForPrinter(byte[] bytes)
	{
		// Unlike writeMessage there is no reconnect, no isCurrentConnecting check and no listener
		// callback. A write IOException is only logged and leaves the flags unchanged.
		OutputStream os = getOutputStream();
		if (os == null)
		{
			L.sdk("OutputStream os=null,bluetoothSocket 未连接,放弃写入");
			return;
		}
		try
		{
			os.write(bytes);
			os.flush();
		} catch (IOException e)
		{
			L.sdk(e);
		}
	}

	/**
	 * 打印位图(转为ESC *位图指令,位图会被回收)
	 */
	public void printBitmapForPrinter(Bitmap bitmap)
	{
		// XPrinterCommandUtils.bitmap2Bytes produces the command bytes, which go out through the
		// same unconnected-drops-silently path.
		writeBytesForPrinter(XPrinterCommandUtils.bitmap2Bytes(bitmap));
	}

	/**
	 * 获取InputStream
	 *
	 * @return
	 */
	private InputStream getInputStream()
	{
		// Mirrors getOutputStream: any null result clears all three flags, which also ends the
		// reader loop.
		InputStream in = null;
		if (socket != null && socket.isConnected())
			try
			{
				in = socket.getInputStream();
				return in;
			} catch (IOException e)
			{
				L.sdk(e);
				isListenReceiveServerSendMsg = false;
				isCurrentConnected = false;
				isCurrentConnecting = false;
			}
		isListenReceiveServerSendMsg = false;
		isCurrentConnected = false;
		isCurrentConnecting = false;
		return in;
	}

	/**
	 * One 1024-byte buffer, plus the len field, reused by each reader thread. Each callback
	 * carries what one read returned, at most 1024 bytes, so one device message may arrive split
	 * across several callbacks.
	 */
	private byte[] bmsg = new byte[1024];

	/**
	 * 接收服务器端发送的消息
	 */
	private void receiveServerMsg()
	{
		// Guards against a second reader; the connect paths clear the flag before connecting so
		// each successful connect gets its own reader.
		if (isListenReceiveServerSendMsg) return;
		isListenReceiveServerSendMsg = true;
		// The socket this reader serves; once it has been replaced, its reader leaves the new one alone.
		final BluetoothSocket readSocket = socket;
		L.sdk("开启线程,接收蓝牙设备数据,deviceName=" + deviceName);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// When a stream ends with -1, the loop asks for the stream again. It stops
					// only when the flag is cleared or getInputStream returns null.
					while (isListenReceiveServerSendMsg)
					{
						InputStream 	 in = getInputStream();
						if (in != null)
						{
							// read blocks until data arrives; if a device sends "OK\r\n" in one
							// burst, len is 4 and the listener receives "OK\r\n". Incoming bytes
							// are decoded as UTF-8, while string writes use GBK.
							while ((len = in.read(bmsg)) != (-1))
							{
								String str = new String(bmsg, 0, len, StandardCharsets.UTF_8);
								Log.d("aaaa","接收蓝牙设备数据,len="+len+", "+str+",deviceName=" + deviceName);
								if (listener != null)
									listener.notifyReceiveBluetoothDeviceMessage(deviceName, deviceAddress, str);
							}
						} else
						{
							// Reached when the socket was dropped or disconnected between reads;
							// this path notifies the listener itself.
							L.sdk("InputStream in=null,bluetoothSocket 已断开");
							isListenReceiveServerSendMsg = false;
							isCurrentConnected = false;
							isCurrentConnecting = false;
							if (listener != null)
								listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
							break;
						}
					}//end while
				} catch (Exception e)
				{
					L.sdk("---接收蓝牙设备信息断开,deviceName=" + deviceName);
					L.sdk(e);
					if (socket != readSocket) return;// 已切换到新的socket
					isListenReceiveServerSendMsg = false;
					isCurrentConnected = false;
					isCurrentConnecting = false;
					// The failed socket is nulled, not closed, so the next connect call builds a
					// new one.
					socket = null;
					if (listener != null)
						listener.notifyDisconnectedBluetoothDevice(deviceName, deviceAddress);
				}
			}
		}).start();
	}

	/**
	 * Filled by mProfileListener after enableProfilesProxy binds; they stay null until that
	 * callback arrives, and until then the connect and priority methods do nothing.
	 */
	public BluetoothHeadset mBluetoothHeadset;
	public BluetoothA2dp mBluetoothA2dp;

	/***
	 * 系统服务代理的连接监听
	 */
	private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener()
	{
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy)
		{
			// The proxy is cast by profile type; other profile values are ignored.
			if (profile == BluetoothProfile.HEADSET)
			{
				mBluetoothHeadset = (BluetoothHeadset) proxy;
			} else if (profile == BluetoothProfile.A2DP)
			{
				mBluetoothA2dp = (BluetoothA2dp) proxy;
			}
		}

		@Override
		public void onServiceDisconnected(int profile)
		{
			if (profile == BluetoothProfile.HEADSET)
			{
				mBluetoothHeadset = null;
			} else if (profile == BluetoothProfile.A2DP)
			{
				mBluetoothA2dp = null;
			}
		}
	};

	/**
	 * 开启系统服务
	 */
	public void enableProfilesProxy(int BluetoothProfile_HEADSET_or_A2DP)
	{
		// Asynchronous: the proxy arrives later in mProfileListener, not on return.
		myBluetoothAdapter.getProfileProxy(applicationContext, mProfileListener, BluetoothProfile_HEADSET_or_A2DP);
	}

	/**
	 * 关闭系统服务
	 */
	public void closeProfilesProxy()
	{
		// Releases whichever proxies exist but leaves the fields set.
		if (mBluetoothHeadset != null)
		{
			myBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
		}
		if (mBluetoothA2dp != null)
		{
			myBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
		}
	}

	/**
	 * Calls the hidden setPriority by reflection, preferring A2DP when both proxies exist. Callers
	 * pass 100, the profile's PRIORITY_ON, or 0, PRIORITY_OFF; failures are only logged.
	 */
	private void setPriority(BluetoothDevice device, int priorityConnectOrDisconnect)
	{
		if (mBluetoothA2dp != null)
		{
			try
			{
				Method a2dp_setPriority;
				a2dp_setPriority = BluetoothA2dp.class.getMethod("setPriority", new Class[]{BluetoothDevice.class, int.class});
				a2dp_setPriority.invoke(mBluetoothA2dp, device, priorityConnectOrDisconnect);
			} catch (Exception e1)
			{
				L.sdk(e1);
			}
		} else if (mBluetoothHeadset != null)
		{
			try
			{
				Method headset_setPriority;
				headset_setPriority = BluetoothHeadset.class.getMethod("setPriority", new Class[]{BluetoothDevice.class, int.class});
				headset_setPriority.invoke(mBluetoothHeadset, device, priorityConnectOrDisconnect);
			} catch (Exception e1)
			{
				L.sdk(e1);
			}
		}
	}

	/**
	 * a2dp 连接
	 *
	 * @param device
	 */
	public void connectA2DPorHEADSET(BluetoothDevice device)
	{
		try
		{
			// Priority is raised before connecting, and if the reflected connect throws it is
			// reset to 0.
			setPriority(device, 100);
			if (mBluetoothA2dp != null)
			{
				Method a2dp_connect;
				a2dp_connect = BluetoothA2dp.class.getMethod("connect", new Class[]{BluetoothDevice.class});
				a2dp_connect.invoke(mBluetoothA2dp, device);
			} else if (mBluetoothHeadset != null)
			{
				Method headset_connect;
				headset_connect = BluetoothHeadset.class.getMethod("connect", new Class[]{BluetoothDevice.class});
				headset_connect.invoke(mBluetoothHeadset, device);
			}
		} catch (Exception e2)
		{
			setPriority(device, 0);
			L.sdk(e2);
		}
	}

	/**
	 * 断连
	 *
	 * @param device
	 */
	private void disConnectA2dp(BluetoothDevice device)
	{
		// Priority drops to 0 first so the system does not reconnect the device automatically
		// after the disconnect.
		setPriority(device, 0);
		try
		{
			if (mBluetoothA2dp != null)
			{
				Method a2dp_disconnect = BluetoothA2dp.class.getMethod("disconnect", new Class[]{BluetoothDevice.class});
				a2dp_disconnect.invoke(mBluetoothA2dp, device);
			} else if (mBluetoothHeadset != null)
			{
				Method headset_disconnect = BluetoothHeadset.class.getMethod("disconnect", new Class[]{BluetoothDevice.class});
				headset_disconnect.invoke(mBluetoothHeadset, device);
			}
		} catch (Exception e2)
		{
			L.sdk(e2);
		}
	}


	/**
	 * 合并两个比特数组
	 *
	 * @param byte_1
	 * @param byte_2
	 * @return
	 */

	private byte[] byteMerger(byte[] byte_1, byte[] byte_2)
	{
		// Concatenates into a new array: [1, 2] and [3] give [1, 2, 3]. A null argument throws.
		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}

	/**
	 * byte转string
	 *
	 * @param data
	 */
	private String byte2String(byte[] data)
	{
		if (data == null) return null;
		// Uses the platform default charset, which on Android is UTF-8.
		return new String(data);
	}
}//end
