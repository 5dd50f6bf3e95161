/*
 * Entry point that only sets L.isBaseJavaRun and then returns.
 */
package hyl.xsdk.java_run;

import hyl.xsdk.sdk.api.android.utils.L;

public class XJavaMain {
    public static void main(String[] arg) {
        L.isBaseJavaRun = true;
    }
}
