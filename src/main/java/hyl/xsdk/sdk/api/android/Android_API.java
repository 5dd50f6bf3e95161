/*
 * Gathers common Android chores behind one instance tied to the application context: app info,
 * hashing, cache folders, SharedPreferences, broadcasts, screen and fragment navigation, dialogs,
 * keyboard, permissions, images and services. Values passed to screens, broadcasts, services and
 * fragments follow one convention: they are stored in order under the keys "0", "1", ..., so the
 * receiver reads them by position. The preferences file is named after the app label, the same
 * name XSharePreferencesUtils is initialised with in the constructor. Methods that need an
 * Activity take it as a parameter instead of keeping it. Permission handling is two-step:
 * requestMultiPermissions asks, and the screen's result callback must pass the answer to
 * requestPermissionsResult.
 */
package hyl.xsdk.sdk.api.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.framework.view.support.listener.KeyboardChangeListener;

/**
 * Android 常用功能的入口(单例): app信息, 临时文件夹, SharedPreferences, 广播, 界面跳转, fragment,
 * 对话框/弹窗, 键盘, 权限, 服务 ...
 * <p>
 * 持有app的Context(applicationContext); 要用Activity的方法, 把Activity作参数传入.
 */
public class Android_API {

    /**
     * Replaced whenever a caller's application context differs from the stored one; read and
     * written only under getInstance's class lock.
     */
    private static Android_API instance;

    /**
     * app的Context
     */
    public Context context;

    /**
     * Private, so instances come only from getInstance; XSharePreferencesUtils is initialised
     * again each time getInstance builds a new instance.
     */
    private Android_API(Context applicationContext) {
        // Must be assigned before getAppName on the next line, which reads context.
        this.context = applicationContext;
        // 静态的 XSharePreferencesUtils 用同一个 Context 和同一个文件(app名)
        XSharePreferencesUtils.init(applicationContext, getAppName());
    }

    /**
     * 获取单例. 一个app只有一个 applicationContext, 所以总是同一个实例;
     * 若传入的是另一个app(如测试中新建的Application), 就为它重建.
     */
    public static synchronized Android_API getInstance(Context context) {
        // Falls back to the given context when getApplicationContext returns null, so the instance
        // still has a usable context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) applicationContext = context;
        // Identity comparison: a different Context object, such as a fresh Application in a test,
        // triggers a rebuild, while callers holding the old instance keep its old context.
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
        // loadLabel resolves the manifest label or falls back to the package name; because this
        // string also names the preferences file, changing the label changes which file is read.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * app版本名, 取不到时为null
     */
    public String getAppVersionName() {
        // A failed lookup gives null here rather than an exception.
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * app版本号, 取不到时为0
     */
    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        // 0 is the failure value; the int versionCode field is deprecated, hence the suppression.
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package with no extra flags; NameNotFoundException is logged through
     * L.sdk and turned into null, which both version getters map to their defaults.
     */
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
        // Returns the 36-character hyphenated form; a new value on every call, so it has to be
        // saved if a lasting id is needed.
        return UUID.randomUUID().toString();
    }

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制
     */
    public String md5(String s) {
        // Hashes the UTF-8 bytes, so non-ASCII text matches other UTF-8 MD5 tools; a null s throws
        // NullPointerException from getBytes.
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so %02x always prints two digits,
                // e.g. byte -1 becomes 255 and prints ff; 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is rethrown
            // as an unchecked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /*****************************  临时文件夹  ****************************/

    /**
     * 建立app的临时文件夹(在app的cache目录下, 名为 fileName)
     */
    public void initAppTempFile(String fileName) {
        // Creates cacheDir/fileName with any missing parents and leaves an existing folder as it
        // is; the system may clear the cache when storage runs low.
        initFilePath(getAppTempFilePath(fileName));
    }

    /**
     * app临时文件夹的路径, 以文件分隔符结尾, 可直接接文件名
     */
    public String getAppTempFilePath(String fileName) {
        // Example: fileName "img" gives .../cache/img/, so path + "a.jpg" or saveBitmap(bitmap,
        // path, "a.jpg", ...) both land inside it.
        return new File(context.getCacheDir(), fileName).getAbsolutePath() + File.separator;
    }

    /*****************************  SharedPreferences  ****************************/

    /**
     * app的 SharedPreferences 文件(名为app名, 与 XOperationAPI, XSharePreferencesUtils 同一个)
     */
    private SharedPreferences getSharedPreferences() {
        // Opened on every call by the current app label; MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(getAppName(), Context.MODE_PRIVATE);
    }

    /**
     * 在 key 下按顺序保存多个String: 第i个值的key为 key+"_"+i
     */
    public void saveStringBySharedPreferences(String key, String... values) {
        // Each value gets its own key: key "user" with values a, b stores user_0=a and user_1=b;
        // entries left from an earlier, longer save (user_2) stay in the file.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        for (int i = 0; i < values.length; i++) {
            editor.putString(key + "_" + i, values[i]);
        }
        // commit writes synchronously and blocks the calling thread until the write ends,
        // returning whether it succeeded.
        editor.commit();
    }

    /**
     * 读取 saveStringBySharedPreferences(key, ...) 保存的第 index 个值, 没有时为null
     */
    public String getStringBySharedPreferences(String key, int index) {
        // Same key scheme as the save method: index 1 reads key_1, and a never-saved index gives
        // null.
        return getSharedPreferences().getString(key + "_" + index, null);
    }

    public void saveIntBySharedPreferences(String key, int value) {
        // Stored under the plain key, without the _index suffix the String methods add; commit
        // writes synchronously.
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    /*****************************  广播  ****************************/

    /**
     * 发送广播, 值按顺序放在 extra "0","1",... 中
     */
    public void sendBroadcastSerializable(String action, Serializable... values) {
        // putExtras numbers the values, so a receiver reads getSerializableExtra("0"), "1", and so
        // on.
        Intent intent = new Intent(action);
        putExtras(intent, values);
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播, Parcelable 值按顺序放在 extra "0","1",... 中
     */
    public void sendBroadcastParcelable(String action, Parcelable... values) {
        Intent intent = new Intent(action);
        // Same numbering as putExtras, but without its null-array check, so values itself must not
        // be null.
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(String.valueOf(i), values[i]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 注册广播接收者, 接收这些 action (app内的广播和系统广播)
     */
    public void registerBroadcastReceiver(BroadcastReceiver receiver, String... actions) {
        // An empty actions list gives a filter with no actions, so the receiver gets nothing.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits the receiver to this app's and the
        // system's broadcasts; older versions have no such flag and use the plain overload.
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
        // Unregistering a receiver that is not registered, including a second call, throws
        // IllegalArgumentException; it is caught and logged, so this may be called
        // unconditionally.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            L.sdk(e);
        }
    }

    /*****************************  提示  ****************************/

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 短时提示; 可在任何线程调用(非主线程时转到主线程)
     */
    public void toast(final String msg) {
        // Toast has to be shown on the main thread; from another thread the call is posted and the
        // toast appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*****************************  界面跳转  ****************************/

    /**
     * 值按顺序放在 extra "0","1",... 中(int/double/boolean 等按原类型读: getIntExtra("1",..))
     */
    private static void putExtras(Intent intent, Serializable... values) {
        // A null array (an explicit null argument) adds nothing; a null element is stored as a
        // null extra under its index.
        if (values == null) return;
        for (int i = 0; i < values.length; i++) {
            // Example: values ("a", 5) give extra "0"="a" and "1"=5, read with getStringExtra("0")
            // and getIntExtra("1", 0).
            intent.putExtra(String.valueOf(i), values[i]);
        }
    }

    /**
     * 打开界面, 值放在 extra "0","1",... 中
     *
     * @param isFinish 是否关闭当前界面
     */
    public void startActivitySerializable(Activity activity, Class<?> cls, boolean isFinish, Serializable... values) {
        // The current screen is finished only after the new one is started, so Back from the new
        // screen skips it.
        Intent intent = new Intent(activity, cls);
        putExtras(intent, values);
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * 带进入/退出动画打开界面(动画为 -1 时用系统默认), 值放在 extra "0","1",... 中
     */
    public void startActivitySerializableWithAnim(Activity activity, Class<?> cls, boolean isFinish, int animIn, int animOut, Serializable... values) {
        // Same as startActivitySerializable, plus an optional transition override.
        Intent intent = new Intent(activity, cls);
        putExtras(intent, values);
        activity.startActivity(intent);
        // Only when both ids differ from -1 is the transition overridden; a single -1 keeps the
        // system animation for both sides; the override must follow startActivity directly to
        // apply to that launch.
        if (animIn != -1 && animOut != -1) {
            activity.overridePendingTransition(animIn, animOut);
        }
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * 打开界面并等待结果(onActivityResult 收到 requestCode), 值放在 extra "0","1",... 中
     */
    public void startActivityForResultSerializable(Activity activity, Class<?> cls, int requestCode, Serializable... values) {
        // The result arrives in activity's onActivityResult with this requestCode; values use the
        // same numbered extras.
        Intent intent = new Intent(activity, cls);
        putExtras(intent, values);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 返回结果(RESULT_OK, 值在 extra "0","1",... 中)并关闭当前界面
     */
    public void startActivityWithResultSerializable(Activity activity, Serializable... values) {
        // The result must be set before finish to be delivered, so setResult comes first; an empty
        // values list still returns RESULT_OK with no extras.
        Intent intent = new Intent();
        putExtras(intent, values);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 清空所有界面后打开 cls(作为新任务的唯一界面), 值放在 extra "0","1",... 中
     */
    public void startActivityClearAndNewTaskSerializable(Class<?> cls, Serializable... values) {
        // Started from the application context, so NEW_TASK is required; CLEAR_TASK removes every
        // screen in the task first, leaving cls as the only one.
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        putExtras(intent, values);
        context.startActivity(intent);
    }

    /**
     * 清空所有界面后打开 cls, 带进入/退出动画(-1 时用系统默认)
     */
    public void startActivityClearAndNewTaskWithAnim(Activity activity, Class<?> cls, int animIn, int animOut) {
        // Launched from activity rather than the application context so the transition override
        // can apply to it; unlike the method above, it passes no extras.
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (animIn != -1 && animOut != -1) {
            activity.overridePendingTransition(animIn, animOut);
        }
    }

    /**
     * 界面的标题(清单中 activity 的 label, 没有时为 app 名)
     */
    public String getActivityLable(Activity activity) {
        // A component missing from the manifest makes the lookup throw; that case is logged and
        // the app name is returned.
        try {
            PackageManager pm = activity.getPackageManager();
            return pm.getActivityInfo(activity.getComponentName(), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            L.sdk(e);
            return getAppName();
        }
    }

    /*****************************  Fragment(androidx)  ****************************/

    /**
     * 把 fragment 放进容器 R_id_container(替换原有的)
     */
    public void replaceFragment(FragmentActivity activity, int R_id_container, Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but that change can be
        // lost on restore; the commit runs asynchronously, not before this method returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R_id_container, fragment).commitAllowingStateLoss();
    }

    /**
     * 在 fragment 内把子 fragment 放进容器 R_id_container(替换原有的)
     */
    public void replaceFragment(Fragment parent, int R_id_container, Fragment fragment) {
        // Uses parent's child manager, so the container id is looked up in the parent fragment's
        // view; the same commit rules apply.
        parent.getChildFragmentManager().beginTransaction().replace(R_id_container, fragment).commitAllowingStateLoss();
    }

    /**
     * 同 replaceFragment(activity, R_id_container, fragment)
     */
    public void replaceV4Fragment(FragmentActivity activity, int R_id_container, Fragment fragment) {
        // Delegates straight to replaceFragment for an androidx FragmentActivity.
        replaceFragment(activity, R_id_container, fragment);
    }

    /**
     * 把 fragment 加入容器 R_id_container
     *
     * @param isHide 加入后是否隐藏(之后用 showFragment 显示)
     */
    public void setFragment(FragmentActivity activity, int R_id_container, boolean isHide, Fragment fragment) {
        // Uses the activity's manager; addFragment does the add and the optional hide.
        addFragment(activity.getSupportFragmentManager(), R_id_container, isHide, fragment);
    }

    /**
     * 在 fragment 内把子 fragment 加入容器 R_id_container
     *
     * @param isHide 加入后是否隐藏(之后用 showFragment 显示)
     */
    public void setFragment(Fragment parent, int R_id_container, boolean isHide, Fragment fragment) {
        addFragment(parent.getChildFragmentManager(), R_id_container, isHide, fragment);
    }

    /**
     * 把多个 fragment 都加入容器 R_id_container: 显示第一个, 其余隐藏(用 showFragment 切换)
     */
    public void setFragment(FragmentActivity activity, int R_id_container, Fragment[] fragments) {
        // All adds and hides share one transaction, so they take effect together. Example: three
        // fragments leave index 0 visible and 1 and 2 hidden; an empty array commits an empty
        // transaction.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(R_id_container, fragments[i]);
            if (i > 0) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private void addFragment(FragmentManager fm, int R_id_container, boolean isHide, Fragment fragment) {
        // add, not replace, keeps fragments already in the container; adding a fragment that is
        // already added throws when the transaction runs.
        FragmentTransaction ft = fm.beginTransaction().add(R_id_container, fragment);
        if (isHide) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示 showFragment 并隐藏 hideFragment(为null时不隐藏)
     *
     * @param isAnim 是否用淡入淡出动画
     */
    public void showFragment(FragmentActivity activity, boolean isAnim, Fragment showFragment, Fragment hideFragment) {
        // The activity's manager; the private overload below builds the transaction.
        showFragment(activity.getSupportFragmentManager(), isAnim, showFragment, hideFragment);
    }

    /**
     * 在 fragment 内显示子 fragment showFragment 并隐藏 hideFragment(为null时不隐藏)
     *
     * @param isAnim 是否用淡入淡出动画
     */
    public void showFragment(Fragment parent, boolean isAnim, Fragment showFragment, Fragment hideFragment) {
        // The parent's child manager; the container views must belong to the parent fragment.
        showFragment(parent.getChildFragmentManager(), isAnim, showFragment, hideFragment);
    }

    private void showFragment(FragmentManager fm, boolean isAnim, Fragment showFragment, Fragment hideFragment) {
        // Hide and show go in one transaction, so the switch happens in a single step.
        FragmentTransaction ft = fm.beginTransaction();
        if (isAnim) {
            // The fade applies to both the hide and the show in this transaction, and must be set
            // before they are added.
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // The identity check keeps a call with the same fragment in both slots from hiding the one
        // it shows.
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.show(showFragment).commitAllowingStateLoss();
    }

    public void hideFragment(FragmentActivity activity, Fragment fragment) {
        // Only hides: the fragment stays added and keeps its state, so showFragment can bring it
        // back.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment parent, Fragment fragment) {
        parent.getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(FragmentActivity activity, Fragment fragment) {
        // Takes the fragment out of the manager; to show it again it has to be added again.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment parent, Fragment fragment) {
        parent.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * 传参数给(未加入的) fragment: 值按顺序放在 arguments 的 "0","1",... 中
     */
    public void setDataToFragment(Fragment fragment, Serializable... values) {
        // Replaces any earlier arguments, so every value must go in one call; read them back with
        // getArguments().getSerializable("0"). setArguments throws once the fragment is added and
        // its state saved, so call this before adding.
        Bundle bundle = new Bundle();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                bundle.putSerializable(String.valueOf(i), values[i]);
            }
        }
        fragment.setArguments(bundle);
    }

    /*****************************  View / 对话框 / 弹窗  ****************************/

    /**
     * 加载布局(不加入父View)
     */
    public View getView(Context activityContext, int R_layout) {
        // Inflating with a null root drops the layout root's layout_width and layout_height;
        // passing an activity context makes the activity's theme apply.
        return LayoutInflater.from(activityContext).inflate(R_layout, null);
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 确定/取消 对话框; 两个按钮都回调 listener(which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE)
     */
    public AlertDialog createAlertDialog(Activity activity, String message, String okText, String cancelText, DialogInterface.OnClickListener listener) {
        // AlertDialog dismisses itself after either button; the dialog is returned unshown, so the
        // caller must call show().
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton(cancelText, listener)
                .create();
    }

    /**
     * 提示对话框(布局 x_dialog_warn): 点击 tv_warn_dialog_ok / tv_warn_dialog_cancel 都回调 listener,
     * 由调用者按 v.getId() 处理并关闭对话框
     */
    public Dialog createWarnDialog(Activity activity, String message, String okText, String cancelText, View.OnClickListener listener) {
        // requestWindowFeature must run before setContentView, which is why the title is removed
        // first.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getView(activity, R.layout.x_dialog_warn);
        ((TextView) view.findViewById(R.id.tv_warn_dialog_msg)).setText(message);
        TextView tv_ok = view.findViewById(R.id.tv_warn_dialog_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_warn_dialog_cancel);
        tv_ok.setText(okText);
        tv_cancel.setText(cancelText);
        // Both buttons share listener and, unlike the AlertDialog above, nothing here dismisses
        // the dialog on click.
        tv_ok.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);
        dialog.setContentView(view);
        // Returned unshown; the caller calls show().
        return dialog;
    }

    /**
     * 弹窗
     *
     * @param width            宽(px, 或 ViewGroup.LayoutParams.MATCH_PARENT(-1)/WRAP_CONTENT(-2))
     * @param height           高(同上)
     * @param background       背景(点外部/返回键关闭需要背景)
     * @param focusable        是否获取焦点(返回键关闭)
     * @param outsideTouchable 点外部是否关闭
     */
    public PopupWindow createPopupWindow(View contentView, int width, int height, Drawable background, boolean focusable, boolean outsideTouchable) {
        // The four-argument constructor sets focusable at creation; width and height are passed
        // through unchanged.
        PopupWindow pop = new PopupWindow(contentView, width, height, focusable);
        pop.setBackgroundDrawable(background);
        pop.setOutsideTouchable(outsideTouchable);
        return pop;
    }

    /**
     * 全屏弹窗(透明背景, 返回键关闭), 用 showAtLocationPopWindow 显示
     */
    public PopupWindow createPopupWindowFullScreen(View contentView) {
        // A transparent background together with focusable and outsideTouchable lets Back and
        // outside taps close it while the content view draws its own backdrop.
        return createPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new ColorDrawable(Color.TRANSPARENT), true, true);
    }

    /**
     * 在界面底部显示弹窗
     */
    public void showAtLocationPopWindow(Activity activity, PopupWindow pop) {
        // Anchored on the decor view; showing before the activity's window is attached, as in
        // onCreate, can throw BadTokenException.
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 滚动 ScrollView 到 (x, y), 经 handler 在布局之后执行
     */
    public void scrollToScreenPosition2(final ScrollView scrollView, Handler handler, final int x, final int y, final boolean isSmooth) {
        // Posting delays the scroll until handler's queue reaches it, normally after the pending
        // layout pass, so the child sizes are known; handler must run on the main thread because
        // it touches the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSmooth) {
                    scrollView.smoothScrollTo(x, y);
                } else {
                    scrollView.scrollTo(x, y);
                }
            }
        });
    }

    /*****************************  键盘 / 输入  ****************************/

    private InputMethodManager getInputMethodManager() {
        // Fetched from the application context on each call.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public void hideSoftInput(Activity activity, View view) {
        // Only view's window token decides which window's keyboard closes; a view not yet attached
        // has no token, and nothing is hidden.
        getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏界面的软键盘
     */
    public void hideSoftKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so there is always a window token
        // to pass.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 软键盘显示时隐藏, 隐藏时显示
     */
    @SuppressWarnings("deprecation")
    public void showOrHideSoftInput(Activity activity) {
        // Toggles relative to the current keyboard state; HIDE_NOT_ALWAYS means a keyboard that
        // was forced open is not closed by this call.
        getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 监听界面软键盘的打开/关闭
     */
    public void setListenerKeybroadOpenOrClose(Activity activity, KeyboardChangeListener.KeyBoardListener listener) {
        // The KeyboardChangeListener is created on every call and not stored by this class.
        new KeyboardChangeListener(activity).setKeyBoardListener(listener);
    }

    /**
     * 密码明文显示
     */
    public void setShowPasswordForEditText(EditText editText) {
        // Changing the transformation moves the cursor to the start, so the next line puts it back
        // at the end of the text.
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /**
     * 密码隐藏显示
     */
    public void setHidePasswordForEditText(EditText editText) {
        // Same as the method above, masking the text and moving the cursor back to the end.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /*****************************  屏幕  ****************************/

    /**
     * 界面保持屏幕常亮
     */
    public void setScreenKeepOn(Activity activity) {
        // The flag belongs to this activity's window, so the screen stays on only while that
        // window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 是否横屏
     */
    public boolean isScreenLANDSCAPE(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /*****************************  权限  ****************************/

    /**
     * requestMultiPermissions 的请求码
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * 权限全部获得时的回调
     */
    public interface PermissionGrant {
        /**
         * Called with CODE_MULTI_PERMISSION, either at once or after the user has granted
         * everything.
         */
        void onPermissionGranted(int requestCode);
    }

    /**
     * 申请清单中声明而尚未获得的全部运行时(dangerous)权限; 都已获得时直接回调 grant.
     * 结果在界面的 onRequestPermissionsResult 中交给 requestPermissionsResult(...)
     */
    public void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        // Gathers the manifest's requested permissions, keeps only the runtime ones not yet
        // granted, and asks for them all in one system request.
        List<String> notGranted = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        String[] requested = null;
        try {
            // GET_PERMISSIONS fills requestedPermissions; a lookup failure leaves it null, which
            // counts as none requested, so grant is called at once.
            requested = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            L.sdk(e);
        }
        if (requested != null) {
            for (String permission : requested) {
                // Normal permissions are granted at install and cannot be requested, so only
                // dangerous ones that are still missing are kept.
                if (isDangerousPermission(pm, permission)
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission);
                }
            }
        }
        // When nothing is missing, the callback runs synchronously, before this method returns.
        if (notGranted.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // The answer comes later through the activity's permission result callback; grant is
            // not called here.
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    private boolean isDangerousPermission(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // PROTECTION_MASK_BASE strips extra flag bits from protectionLevel so only the base
            // level is compared with PROTECTION_DANGEROUS.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the platform does not know, such as one defined by an app that isn't
            // installed, is treated as not dangerous.
            return false;
        }
    }

    /**
     * 处理 requestMultiPermissions 的结果: 全部获得时回调 grant, 否则提示未获得的权限
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        // Other request codes return at once, so this can be called for every permission result.
        if (requestCode != CODE_MULTI_PERMISSION) return;
        StringBuilder denied = new StringBuilder();
        // The loop stops at the end of the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String name = permissions[i];
                // Keeps the text after the last dot and puts a comma only between entries:
                // android.permission.CAMERA and android.permission.RECORD_AUDIO give
                // "CAMERA,RECORD_AUDIO".
                denied.append(denied.length() == 0 ? "" : ",").append(name.substring(name.lastIndexOf('.') + 1));
            }
        }
        if (denied.length() == 0) {
            grant.onPermissionGranted(requestCode);
        } else {
            toast("未获得权限: " + denied);
        }
    }

    /*****************************  退出app  ****************************/

    private long lastExitClickTime;

    /**
     * 结束app进程
     */
    public void exitApp() {
        // Ends the process at once, without finishing activities or running their lifecycle
        // callbacks.
        Process.killProcess(Process.myPid());
    }

    /**
     * 在 intervalMs 毫秒内第二次调用时退出app, 第一次只提示 msg
     */
    public void exitAppByDoubleClick(String msg, int intervalMs) {
        // lastExitClickTime starts at 0, so in practice the first call only prompts. Example with
        // 2000 ms: a call at t=10000 toasts and records the time; one at t=11500 is 1500 ms later
        // and exits; one at t=12500 is 2500 ms later and starts a new window instead.
        long now = System.currentTimeMillis();
        if (now - lastExitClickTime > intervalMs) {
            lastExitClickTime = now;
            toast(msg);
        } else {
            exitApp();
        }
    }

    /*****************************  相机 / 相册 / 图片  ****************************/

    /**
     * 拍照, onActivityResult(requestCode) 的 data.getExtras().get("data") 为缩略图 Bitmap
     */
    public void openCamera(Activity activity, int requestCode) {
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail in the result extras; a
        // missing camera app is reported by toast instead of crashing.
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (ActivityNotFoundException e) {
            L.sdk(e);
            toast("没有可用的相机.");
        }
    }

    /**
     * 从相册选图片, onActivityResult(requestCode) 的 data.getData() 为图片Uri
     */
    public void openPhotoFile(Activity activity, int requestCode) {
        // Asks for any image from the media store; a device with no app handling ACTION_PICK gets
        // a toast.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            L.sdk(e);
            toast("没有可用的相册.");
        }
    }

    /**
     * 把图片(等比缩小到不超过 maxWidth x maxHeight, 转为 config)以JPEG存为 path + fileName
     */
    public void saveBitmap(Bitmap bitmap, String path, String fileName, int maxWidth, int maxHeight, Bitmap.Config config) {
        // scale is the smaller of the width and height ratios, capped at 1 so small images are
        // never enlarged. Example: 4000x3000 into 1280x1280 gives min(0.32, 0.4267) = 0.32 and an
        // output of 1280x960.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap out = bitmap;
        if (scale < 1f) {
            // Math.max(1, ...) keeps a dimension of a very thin image from rounding to 0, which
            // createScaledBitmap rejects.
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Converts only when the config differs; the source bitmap is never recycled here, so it
        // stays the caller's to manage.
        if (out.getConfig() != config) {
            out = out.copy(config, false);
        }
        // The folder is created first so opening the stream does not fail on a missing directory.
        initFilePath(path);
        // try-with-resources closes the stream even if compress throws; IO errors are only logged,
        // and callers get no result.
        try (FileOutputStream fos = new FileOutputStream(new File(path, fileName))) {
            // JPEG has no alpha channel, so transparency is lost; an existing file with the same
            // name is overwritten.
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            L.sdk(e);
        }
    }

    /*****************************  文件夹  ****************************/

    /**
     * app的 files 目录路径, 以文件分隔符结尾
     */
    public String getAppFilesPath() {
        // Internal storage that lasts until uninstall or a data clear, unlike the cache folder.
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 建立文件夹(已有时不处理)
     */
    public void initFilePath(String path) {
        // mkdirs also creates missing parents; its result is not checked, so a failure shows only
        // when a file is written there.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /*****************************  电话 / 网络 / 服务  ****************************/

    /**
     * 打开拨号界面, 填好号码(由用户拨出)
     */
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL needs no call permission because the user places the call; NEW_TASK is
        // needed because the application context starts it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.sdk(e);
            toast("没有可用的拨号程序.");
        }
    }

    /**
     * 当前是否有已连接的网络
     */
    @SuppressWarnings("deprecation")
    public boolean checkNewWork1() {
        // getActiveNetworkInfo is deprecated, hence the suppression; a connected network does not
        // prove the internet is reachable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 启动服务, 值放在 extra "0","1",... 中
     */
    public void startService(Class<?> cls, Serializable... values) {
        // On Android 8 and later the system refuses background service starts with
        // IllegalStateException, so this works when the app is in the foreground.
        Intent intent = new Intent(context, cls);
        putExtras(intent, values);
        context.startService(intent);
    }

    /**
     * 本app中类名为 serviceClassName(全名) 的服务是否在运行
     */
    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // From Android 8, getRunningServices returns only the caller's own services, which is all
        // this check needs.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares full class names, e.g. "a.b.MyService", so a simple name never matches.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
