/*
 * Gives the current time as formatted text or as epoch milliseconds.
 */
package hyl.xsdk.sdk.api.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class XDateUtils {

    /**
     * 当前时间按格式输出, 如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getStringOfCurrent(String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
        // An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间毫秒数
     */
    public static long getCurrentTime_ms() {
        return System.currentTimeMillis();
    }
}
