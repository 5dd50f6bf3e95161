package hyl.xsdk.sdk.api.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;

/**
 * Android 常用功能的入口(单例): app信息, 临时文件夹, SharedPreferences, 广播 ...
 * <p>
 * 持有app的Context(applicationContext); 要用Activity的方法, 把Activity作参数传入.
 */
public class Android_API {

    private static Android_API instance;

    /**
     * app的Context
     */
    public Context context;

    private Android_API(Context applicationContext) {
        this.context = applicationContext;
        // 静态的 XSharePreferencesUtils 用同一个 Context 和同一个文件(app名)
        XSharePreferencesUtils.init(applicationContext, getAppName());
    }

    /**
     * 获取单例. 一个app只有一个 applicationContext, 所以总是同一个实例;
     * 若传入的是另一个app(如测试中新建的Application), 就为它重建.
     */
    public static synchronized Android_API getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) applicationContext = context;
        if (instance == null || instance.context != applicationContext) {
            instance = new Android_API(applicationContext);
        }
        return instance;
    }

    /*****************************  app信息  ****************************/

    /**
     * app名(清单中的label)
     */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * app版本名, 取不到时为null
     */
    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * app版本号, 取不到时为0
     */
    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.sdk(e);
            return null;
        }
    }

    /**
     * 新的随机UUID(每次调用都不同), 用作唯一的名字/标志
     */
    public String getAndroid_UUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制
     */
    public String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /*****************************  临时文件夹  ****************************/

    /**
     * 建立app的临时文件夹(在app的cache目录下, 名为 fileName)
     */
    public void initAppTempFile(String fileName) {
        File dir = new File(getAppTempFilePath(fileName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * app临时文件夹的路径, 以文件分隔符结尾, 可直接接文件名
     */
    public String getAppTempFilePath(String fileName) {
        return new File(context.getCacheDir(), fileName).getAbsolutePath() + File.separator;
    }

    /*****************************  SharedPreferences  ****************************/

    /**
     * app的 SharedPreferences 文件(名为app名, 与 XOperationAPI, XSharePreferencesUtils 同一个)
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(getAppName(), Context.MODE_PRIVATE);
    }

    /**
     * 在 key 下按顺序保存多个String: 第i个值的key为 key+"_"+i
     */
    public void saveStringBySharedPreferences(String key, String... values) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        for (int i = 0; i < values.length; i++) {
            editor.putString(key + "_" + i, values[i]);
        }
        editor.commit();
    }

    /**
     * 读取 saveStringBySharedPreferences(key, ...) 保存的第 index 个值, 没有时为null
     */
    public String getStringBySharedPreferences(String key, int index) {
        return getSharedPreferences().getString(key + "_" + index, null);
    }

    public void saveIntBySharedPreferences(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    /*****************************  广播  ****************************/

    /**
     * 发送广播, 值按顺序放在 extra "0","1",... 中
     */
    public void sendBroadcastSerializable(String action, Serializable... values) {
        Intent intent = new Intent(action);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(String.valueOf(i), values[i]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播, Parcelable 值按顺序放在 extra "0","1",... 中
     */
    public void sendBroadcastParcelable(String action, Parcelable... values) {
        Intent intent = new Intent(action);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(String.valueOf(i), values[i]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 注册广播接收者, 接收这些 action (app内的广播和系统广播)
     */
    public void registerBroadcastReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销广播接收者(没有注册过时只记日志)
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            L.sdk(e);
        }
    }
}
