/*
 * Single shared wrapper around the iboxpay print service. The constructor stores the application
 * context, the shared Android_API helper and the PrintManager system service. Every print job goes
 * to that manager with one shared status callback, which logs each status and shows a toast on
 * failure, completion or paper out. printTestMessage builds a fixed sample slip and sends it the
 * same way.
 */
package hyl.xsdk.sdk.api.android.other_api;

import android.content.Context;
import android.os.RemoteException;

import com.iboxpay.cashbox.minisdk.CashboxProxy;
import com.iboxpay.print.IPrintJobStatusCallback;
import com.iboxpay.print.PrintManager;
import com.iboxpay.print.model.CharacterParams;
import com.iboxpay.print.model.PrintItemJobInfo;
import com.iboxpay.print.model.PrintJobInfo;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

public class IBoxPay_API {

    private static IBoxPay_API iBoxPay_api;
    private Context applicationContext;
    private Android_API android_api;
    //***************移动支付***************
    private PrintManager mPrintManager;
    private CashboxProxy mCashboxProxy;
    private String mAppCode = "YOUR_APP_CODE";
    private String mMerchantNo = "xxxxxxx";
    public static String mMD5Key = "xxxxxxx=";

    private IBoxPay_API(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an Activity past its lifetime.
        this.applicationContext = context.getApplicationContext();
        android_api = Android_API.getInstance(applicationContext);
        // The service is looked up by the name "iboxpay_print", and the cast expects that service
        // to be a PrintManager.
        mPrintManager = (PrintManager) applicationContext.getSystemService("iboxpay_print");
    }

    public static IBoxPay_API getInstance(Context context) {
        // The instance is created on the first call; later calls return that same instance and do
        // not use their context argument.
        if (iBoxPay_api == null) {
            iBoxPay_api = new IBoxPay_API(context);
        }
        return iBoxPay_api;
    }

    //******************************移动支付相关方法************************************************************************

    public void printMessage(PrintJobInfo job) {
        // Hands the job to the print service; progress comes back later through printerCallback.
        mPrintManager.printLocaleJob(job, printerCallback);
    }

    /**
     * Binder stub that the print service calls with a status code and a task id. Status -1, 0 and
     * 4 each log and show a toast, 1 is only logged, and any other code gets only the first log
     * line.
     */
    private IPrintJobStatusCallback printerCallback = new IPrintJobStatusCallback.Stub() {
        @Override
        public void onPrintJobStatusChange(int status, String taskId) throws RemoteException {
            L.sdk("onPrintTaskStatusChange status = " + status + "taskId=" + taskId);
            switch (status) {
                case -1:
                    L.sdk("打印任务失败.");
                    android_api.toast("打印失败.");
                    break;
                case 0:
                    L.sdk("打印任务完成.");
                    android_api.toast("打印完成.");
                    break;
                case 1:
                    L.sdk("打印任务开始.");
                    break;
                case 4:
                    L.sdk("打印任务的时候出现缺纸.");
                    android_api.toast("出现缺纸.");
                    break;
                default:
                    break;
            }
        }
    };

    public void printTestMessage() {
        // Same path as printMessage, using the built-in sample job.
        mPrintManager.printLocaleJob(getTestPrintJobInfo(), printerCallback);
    }

    /**
     * Builds a short sample slip: a dashed rule, a title line with CharacterParams(2, 1), a
     * cardholder-copy line, another rule, then four blank lines to feed the paper out.
     */
    private PrintJobInfo getTestPrintJobInfo() {

        PrintJobInfo job = new PrintJobInfo();
        try {
            job.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            job.addPrintItemJobTask(new PrintItemJobInfo("签购单" + "\n", new CharacterParams(2, 1)));
            job.addPrintItemJobTask(new PrintItemJobInfo("持卡人存根       " + "CARDHOLDER COPY" + "\n", new CharacterParams()));
            job.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));

            job.addPrintItemJobTask(new PrintItemJobInfo("\n\n\n\n", new CharacterParams()));


        } catch (Exception e) {
            // An exception while adding items is only printed, so the returned job may hold just
            // the items added before it.
            e.printStackTrace();
        }

        return job;

    }


}
