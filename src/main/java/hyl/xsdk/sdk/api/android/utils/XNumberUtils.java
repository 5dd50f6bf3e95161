/*
 * Formats and rounds numbers through BigDecimal using HALF_UP rounding.
 */
package hyl.xsdk.sdk.api.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化与精确运算 (四舍五入)
 */
public class XNumberUtils {

    /**
     * 保留 scale 位小数(四舍五入), 如 formatDouble(2, 3.1) = "3.10"
     */
    public static String formatDouble(int scale, double d) {
        // valueOf goes through Double.toString, so 2.675 stays exactly 2.675 and formatDouble(2,
        // 2.675) gives "2.68". A negative scale gives whole tens or hundreds, e.g.
        // formatDouble(-2, 123.0) gives "100".
        return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多2位小数, 去掉末尾的0, 如 50.60 = "50.6", 50.0 = "50"
     */
    public static String formatDoubleX(double d) {
        // Rounding happens before stripping. For example, 50.605 becomes 50.61, 50.60 strips to
        // 50.6, and 1200.0 strips to 1.2E+3, which toPlainString prints as "1200".
        BigDecimal b = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // A zero value returns "0" directly, whatever scale stripTrailingZeros leaves on it.
        if (b.signum() == 0) return "0";
        return b.toPlainString();
    }

    /**
     * 千分位, 2位小数, 如 12345.6 = "12,345.60"
     */
    public static String formatDoubleX2(double d) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(BigDecimal.valueOf(d));
    }

    /**
     * 除法 a/b, 保留 scale 位小数(四舍五入)
     */
    public static double div_double(int a, int b, int scale) {
        // b == 0 throws ArithmeticException. For example, div_double(1, 3, 2) gives 0.33 and
        // div_double(2, 3, 2) gives 0.67.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 乘法 a*b
     */
    public static double mul(double a, int b) {
        return BigDecimal.valueOf(a).multiply(new BigDecimal(b)).doubleValue();
    }

    /**
     * double 四舍五入为 long
     */
    public static long double2long(double d) {
        // Halves round away from zero: 2.5 gives 3 and -2.5 gives -3.
        return BigDecimal.valueOf(d).setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
