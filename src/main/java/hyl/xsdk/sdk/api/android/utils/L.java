/*
 * Sends log text either to standard output or to android.util.Log under the fixed tag. The static
 * isBaseJavaRun flag picks the target on every call, so the same calls work with or without an
 * Android runtime.
 */
package hyl.xsdk.sdk.api.android.utils;

import android.util.Log;

/**
 * 日志工具: app中用 android.util.Log 输出; 纯java运行(java_run的main)时设 isBaseJavaRun=true, 输出到控制台
 */
public class L {

    /**
     * 是否纯java运行(没有android环境), 是则用 System.out 输出
     */
    public static boolean isBaseJavaRun = false;

    /**
     * sdk日志的tag
     */
    public static final String TAG = "xsdk";

    /**
     * sdk日志
     */
    public static void sdk(String msg) {
        if (isBaseJavaRun) {
            System.out.println(TAG + ": " + msg);
        } else {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * sdk日志: 异常及其堆栈
     */
    public static void sdk(Throwable e) {
        if (isBaseJavaRun) {
            e.printStackTrace(System.out);
        } else {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    /**
     * 输出, 不换行
     */
    public static void print(String msg) {
        if (isBaseJavaRun) {
            System.out.print(msg);
        } else {
            // On Android each call is a separate log entry, so consecutive print calls are not
            // joined on one line as they are on the console.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * 输出一行
     */
    public static void println(String msg) {
        if (isBaseJavaRun) {
            System.out.println(msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
