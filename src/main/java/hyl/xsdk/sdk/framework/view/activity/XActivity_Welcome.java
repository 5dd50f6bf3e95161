/*
 * Holds a splash layout for a fixed time, then hands control to the subclass through
 * gotoActivity(). The delay is posted to a main-looper Handler, so gotoActivity() runs on the main
 * thread.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * 欢迎(启动)界面: 无标题栏, 显示 getContentView() 的布局 setDelayMillis() 毫秒后调用 gotoActivity().
 * 界面在此之前被关闭则不再跳转.
 */
public abstract class XActivity_Welcome extends XActivity {

    /**
     * A single Handler and Runnable pair, so removeCallbacks in onDestroy removes exactly the
     * posted task.
     */
    private final Handler welcomeHandler = new Handler(Looper.getMainLooper());
    private final Runnable gotoRunnable = new Runnable() {
        @Override
        public void run() {
            gotoActivity();
        }
    };

    @Override
    public int[] getOnClickListenerViewIds() {
        // No clickable views. The screen only waits.
        return null;
    }

    @Override
    public void initView() {
        setXTitleBar_Hide();
        welcomeHandler.postDelayed(gotoRunnable, setDelayMillis());
    }

    @Override
    public void onDestroy() {
        welcomeHandler.removeCallbacks(gotoRunnable);
        super.onDestroy();
    }

    /**
     * @return 停留时间, 毫秒
     */
    public abstract long setDelayMillis();

    /**
     * 停留结束后跳转
     */
    public abstract void gotoActivity();
}
