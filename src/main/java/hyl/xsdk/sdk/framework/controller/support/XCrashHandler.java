/*
 * Installs a process-wide uncaught-exception handler that logs the error, writes a crash report
 * into the app temp directory and then exits the app. getInstance creates the single instance. Its
 * constructor prepares the temp directory for cachePath, keeps that path and registers the
 * instance as the default handler, so crash reporting is active from the first getInstance call.
 * Each report holds a timestamp, the app name and version, device build fields read by reflection,
 * and the stack trace.
 */
package hyl.xsdk.sdk.framework.controller.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XCrashHandler implements Thread.UncaughtExceptionHandler {
    private Android_API api;
    //CrashHandler实例
    private static XCrashHandler xCrashHandler;
    //系统应用程序环境
    private Context applicationContext;
    /**
     * Directory for report files; when it is empty, uncaughtException skips the report and only
     * exits.
     */
    private String crashFilePath;

    /**
     * 保证只有一个CrashHandler实例
     */
    private XCrashHandler(Context context, String cachePath) {
        // The application context is kept so that this singleton, which lives as long as the
        // process, does not hold on to an activity.
        applicationContext = context.getApplicationContext();

        api = Android_API.getInstance(applicationContext);
        api.initAppTempFile(cachePath);

        crashFilePath = api.getAppTempFilePath(cachePath);

        //设置CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized XCrashHandler getInstance(Context context, String cachePath) {
        // Only the first call's context and cachePath are used; later calls return the existing
        // instance with its original path.
        if (xCrashHandler == null) {
            xCrashHandler = new XCrashHandler(context, cachePath);
        }
        return xCrashHandler;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the error, saves it to the crash file when there is one, then exits the app. The
        // previous default handler was never saved, so it is not called.
        L.sdk(ex);
        //退出程序
        if (!TextUtils.isEmpty(crashFilePath)) {
            saveCrashMessage(ex);
            api.exitApp();
        } else {
            api.exitApp();
        }
    }

    /**
     * 保存错误信息到文件
     */
    private void saveCrashMessage(final Throwable ex) {
        try {
            Date dd = new Date();
            StringBuffer sb = new StringBuffer();
            // The header time has second precision, while the file name below uses minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

            String AppName = api.getAppName();

            sb.append("//////////" + sdf.format(dd) + "//////////\n");
            sb.append("AppName:" + AppName + "\n");

            PackageManager pm = applicationContext.getPackageManager();
            // If the package lookup throws, the outer catch logs the exception and no report is
            // written.
            PackageInfo packageInfo = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                sb.append("versionName:" + packageInfo.versionName + "\n");
                sb.append("versionCode:" + packageInfo.versionCode + "\n");
            }

            sb.append("-------------- Device Info --------------\n");
            sb.append("SDK_INT:" + Build.VERSION.SDK_INT + "\n");
            sb.append("RELEASE:" + Build.VERSION.RELEASE + "\n");
            sb.append("INCREMENTAL:" + Build.VERSION.INCREMENTAL + "\n");
            sb.append("SECURITY_PATCH:" + Build.VERSION.SECURITY_PATCH + "\n");
            sb.append("CODENAME:" + Build.VERSION.CODENAME + "\n");
            sb.append("BASE_OS:" + Build.VERSION.BASE_OS + "\n");

            // Every field declared on Build is appended as name:value, read with get(null) as a
            // static field.
            Field[] fields = Build.class.getDeclaredFields();// 反射机制
            for (Field field : fields) {
                field.setAccessible(true);
                sb.append(field.getName() + ":" + field.get(null).toString() + "\n");
            }

            sb.append("-------------- Error Info --------------\n");
            sb.append(getExceptionInfo(ex));//获取错误信息

            String printMessage = sb.toString();

            // Two crashes in the same minute map to the same CrashInfo_<app>_<yyyyMMddHHmm>.txt
            // name; the exists check keeps the first report and drops the second.
            SimpleDateFormat sdf_filename = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
            String time = sdf_filename.format(dd);
            String fileName = "CrashInfo_" + AppName + "_" + time + ".txt";
            File fileWriter = new File(crashFilePath, fileName);
            if (!fileWriter.exists()) {
                FileOutputStream fos = new FileOutputStream(fileWriter, false);
                // Bytes are written in the platform default charset.
                fos.write(printMessage.getBytes());
                fos.write("\n\n".getBytes());
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            // Any failure while building or writing the report is only logged, so
            // uncaughtException still goes on to exitApp.
            L.sdk(e);
        }
    }

    private String getExceptionInfo(Throwable throwable) {
        StringWriter mStringWriter = new StringWriter();
        PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
        // The PrintWriter writes into memory; closing it flushes all text before it is read back.
        throwable.printStackTrace(mPrintWriter);
        mPrintWriter.close();

        // The trace is logged here as well as through the L.sdk(ex) call in uncaughtException.
        L.sdk(mStringWriter.toString());

        return mStringWriter.toString();
    }
}
