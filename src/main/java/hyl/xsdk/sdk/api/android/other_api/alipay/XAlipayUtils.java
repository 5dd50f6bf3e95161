/*
 * Runs an Alipay payment on a new named thread, so payV2 never blocks the caller. It then posts a
 * success or failure event through EventBus from the main thread. Only resultStatus "9000" counts
 * as success; an exception, a null result or any other status produces the failure tag.
 */
package hyl.xsdk.sdk.api.android.other_api.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 支付宝SDK(com.alipay.sdk)的封装: 在工作线程调 PayTask.payV2, 结果回到主线程以 EventBus 事件发出:
 * tag "XAlipayPayResultSucceed"(resultStatus 9000) 或 "XAlipayPayResultFailed".
 */
public class XAlipayUtils {

    public static final String TAG_SUCCEED = "XAlipayPayResultSucceed";
    public static final String TAG_FAILED = "XAlipayPayResultFailed";

    /**
     * @param orderInfo 服务器签好的订单信息
     */
    public static void pay(final Activity activity, final String orderInfo) {
        // The handler is bound to the main looper, so the event is posted on the main thread
        // whichever thread called pay.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // result stays null if payV2 throws, which falls through to TAG_FAILED below.
                Map<String, String> result = null;
                try {
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (Exception e) {
                    L.sdk(e);
                }
                final String resultStatus = result == null ? null : result.get("resultStatus");
                L.sdk("alipay result=" + result);
                final XEvent_EventBus event = new XEvent_EventBus("9000".equals(resultStatus) ? TAG_SUCCEED : TAG_FAILED);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        XEventBusUtils.postEvent(event);
                    }
                });
            }
        }, "XAlipayPay").start();
    }
}
