/*
 * Checks for blank strings and IPv4 text, pretty-prints JSON, joins byte arrays, and converts
 * between strings and bytes in UTF-8 or GBK.
 */
package hyl.xsdk.sdk.api.android.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符串, 字节工具
 */
public class XStringUtils {

    /**
     * null, "" 或只有空白字符时为true
     */
    public static boolean isEmpty(String s) {
        // trim removes leading and trailing characters up to the space character, so " \t" counts
        // as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 把json整理成缩进格式(日志用); 不是json时原样返回
     */
    public static String replaceJsonFormat(String json) {
        // Blank input is returned as is, so null stays null.
        if (isEmpty(json)) return json;
        try {
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create()
                    .toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * 是否IPv4地址, 如 192.168.1.10
     */
    public static boolean checkIpAddress(String ip) {
        if (ip == null) return false;
        return ip.trim().matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * 两个字节数组首尾相接
     */
    public static byte[] byteMerger(byte[] b1, byte[] b2) {
        // Either argument being null throws NullPointerException. For example, {1,2} and {3} give
        // {1,2,3}.
        byte[] b = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b, 0, b1.length);
        System.arraycopy(b2, 0, b, b1.length, b2.length);
        return b;
    }

    /**
     * 字符串转字节(UTF-8)
     */
    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 字符串转字节(GBK, 打印机用)
     */
    public static byte[] stringToBytesGBK(String s) {
        // Charset.forName throws if the runtime has no GBK charset.
        return s.getBytes(Charset.forName("GBK"));
    }

    /**
     * 字节转字符串(UTF-8), null时返回null
     */
    public static String bytesToString(byte[] b) {
        if (b == null) return null;
        return new String(b, StandardCharsets.UTF_8);
    }
}
