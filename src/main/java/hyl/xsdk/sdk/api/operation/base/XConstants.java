/*
 * Shared string constants for the SDK: shared-preference keys, broadcast action names and default
 * folder and file names. Fields marked final are fixed keys. The fields without final are public
 * static, so any code can reassign them at runtime. Code that reads a non-final field sees
 * whatever value was assigned last.
 */
package hyl.xsdk.sdk.api.operation.base;

/**
 * 存储不规则常量
 * 
 */
public class XConstants {

	/** 
	 * 日志打印等级字符串 
	 */
	public static final String LogTagLevelStr = "--";
	
	public static final String SP_XLanguageDynamic = "SP_XLanguageDynamic";// 动态语言设置字符串
	/**
	 * The stored key string has no "SP_" prefix, unlike the field name.
	 */
	public static final String SP_XThemeDynamic = "XThemeDynamic";// 动态颜色主题设置字符串
	
	/** 友盟的appkey */
	public static String UMENG_U_APP_APPKEY_XSDK = "YOUR_UMENG_APPKEY";// 这里需要自行新建应用获取appkey
	/** APP临时文件默认文件夹名字 */
	public static String APP_TEMP_FILE_NAME_DEFAULT = "XSDK_TempFile";
	/** APP崩溃信息文件默认保存的名字 */
	public static String APP_CRASH_FILE_NAME_DEFAULT = "XSDK_CrashFile";

	
	/**
	 * Each broadcast action string here equals its own field name.
	 */
	public static String Broadcast_Action_Not_To_Update_CurrentVersion_App = "Broadcast_Action_Not_To_Update_CurrentVersion_App";
	public static String Broadcast_Action_To_Download_CurrentVersion_App = "Broadcast_Action_To_Download_CurrentVersion_App";
	public static String Broadcast_Action_To_Update_App_Notify_IsHasNewVersion = "Broadcast_Action_To_Update_App_Notify_IsHasNewVersion";
	
	
	/**
	 * 蓝牙配对连接登陆时保存到本地配置文件的key值
	 */
	public static final String SP_BluetoothDeviceInfoList = "SP_BluetoothDeviceInfoList";
	/**
	 * Preference keys for saved socket device lists and Bluetooth message lists, alongside the
	 * Bluetooth device list key above.
	 */
	public static final String SP_SocketDeviceInfoList = "SP_SocketDeviceInfoList";
	public static final String SP_BluetoothDeviceMessagesInfoList = "SP_BluetoothDeviceMessagesInfoList";
	public static final String SP_BluetoothDeviceMessagesInfoList_succeedPrint = "SP_BluetoothDeviceMessagesInfoList_succeedPrint";
	
	
	/** 下载apk的接收广播 action */
	public static String broadcast_action_to_download_file = "broadcast_action_to_download_file";
	public static String broadcast_action_failed_to_download_file = "broadcast_action_failed_to_download_file";
	public static String broadcast_action_progress_of_download_file = "broadcast_action_progress_of_download_file";
	public static String broadcast_action_complete_to_download_file = "broadcast_action_complete_to_download_file";
	/**
	 * This value differs in case and wording from
	 * Broadcast_Action_Not_To_Update_CurrentVersion_App, so a receiver filtering on one action
	 * does not receive broadcasts sent with the other.
	 */
	public static String broadcast_action_not_update_currentVersion_app = "broadcast_action_not_update_currentVersion_app";// 发送广播，如果不更新当前版本APP
	/**静默安装广播*/
	public static String broadcast_action_x_silent_install_apk = "broadcast_action_x_silent_install_apk";
	
	/** >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Api测试专用设置url */
	public static final String ApiTestHostUrl = "ApiTestHostUrl";
	public static final String ApiTestServerUrl = "ApiTestServerUrl";
	public static final String ApiTestZuulUrl = "ApiTestZuulUrl";
	/** <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Api测试专用 */
	
	public static String Broadcast_Action_To_Open_USBCamera = "Broadcast_Action_To_Open_USBCamera";
	
}
