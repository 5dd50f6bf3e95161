/*
 * Reads and writes one SharedPreferences file through static methods, using a Context and a file
 * name stored once by init. Every accessor opens the file through that Context, so init must run
 * before any get or save; until then context is null and each call throws NullPointerException.
 * Saves use commit, which writes synchronously on the calling thread.
 */
package hyl.xsdk.sdk.api.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 静态的 SharedPreferences 工具.
 * <p>
 * 由 Android_API.getInstance(Context) 第一次创建时调用 init(...), 使用app的Context; 文件名为app名
 * (与 XOperationAPI, Android_API 的 SharedPreferences 是同一个文件).
 */
public class XSharePreferencesUtils {

    /**
     * Static, so it lives as long as the process; an application Context avoids holding on to an
     * Activity.
     */
    private static Context context;
    private static String fileName;

    /**
     * 设置 Context 和 SharedPreferences 文件名
     */
    public static void init(Context applicationContext, String sharedPreferencesName) {
        context = applicationContext;
        fileName = sharedPreferencesName;
    }

    private static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 获取 String, 没有时为 ""
     */
    public static String getString(String key) {
        // If the key holds a value of another type, getString throws ClassCastException.
        return getSharedPreferences().getString(key, "");
    }

    /**
     * 获取 boolean, 没有时为 false
     */
    public static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static void saveString(String key, String value) {
        // commit blocks until the write finishes, and its boolean result is discarded.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 一次保存多个值(String, Integer, Boolean, Float, Long); 值为null时删除该key
     */
    public static void saveValues(String[] keys, Object[] values) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // keys and values are paired by index. A values array shorter than keys throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            // A null value removes the key instead of storing anything.
            if (value == null) {
                editor.remove(keys[i]);
            } else if (value instanceof Integer) {
                editor.putInt(keys[i], (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(keys[i], (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(keys[i], (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(keys[i], (Long) value);
            } else {
                // Any other type, Double included, is stored as its toString text. For example,
                // 1.5 becomes "1.5", so it must be read back as a String.
                editor.putString(keys[i], value.toString());
            }
        }
        // All puts and removes go into this one commit, so they are written together.
        editor.commit();
    }
}
