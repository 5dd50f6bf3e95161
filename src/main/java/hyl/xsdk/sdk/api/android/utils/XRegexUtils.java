/*
 * Checks that a string is non-null and contains only ASCII letters and digits.
 */
package hyl.xsdk.sdk.api.android.utils;

/**
 * 正则校验
 */
public class XRegexUtils {

    /**
     * 是否只由字母和数字组成(至少1个字符)
     */
    public static boolean isAz09(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }
}
