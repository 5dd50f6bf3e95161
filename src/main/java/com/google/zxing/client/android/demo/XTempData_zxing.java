/*
 * Mutable static scan-view size, 450 each by default, overwritten by ScanActivity.
 */
package com.google.zxing.client.android.demo;

public class XTempData_zxing {
    public static int ScanViewWidth=450;
    public static int ScanViewHeight=450;
}
