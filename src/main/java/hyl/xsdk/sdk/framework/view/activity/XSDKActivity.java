/*
 * Runs the shared activity setup. onCreate applies the theme, creates api and a per-activity
 * worker thread, sets the getLayoutView() layout and calls init(), so work can be posted to
 * xWorkHandler from init() onward. onDestroy stops that worker thread, and onResume routes through
 * onResumeTryCatch so exceptions there are logged, not thrown. The view helpers are thin
 * findViewById wrappers and throw NullPointerException when the id is not in the current layout.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 框架的根Activity(androidx): 主题 initTheme() -> 布局 getLayoutView() -> init().
 * 提供 api/activity 字段, 后台 xWorkHandler, 查找/设置View的方法, EventBus 及 onResumeTryCatch().
 */
public abstract class XSDKActivity extends AppCompatActivity {

    /**
     * Both are set in onCreate before setContentView, so init() and anything it calls can use
     * them.
     */
    public Android_API api;
    public XSDKActivity activity;
    /**
     * 后台线程的Handler(onCreate时建, onDestroy时退出)
     */
    public Handler xWorkHandler;
    /**
     * 子类自建的主线程Handler
     */
    public Handler xHandler;
    /**
     * Named after the concrete subclass, for example "xWork-MainActivity", so each activity's
     * worker thread can be told apart in thread dumps.
     */
    private HandlerThread xWorkThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主题须在 super.onCreate 之前设置, 0 为清单中的主题
        int theme = initTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        activity = this;
        api = Android_API.getInstance(this);
        xWorkThread = new HandlerThread("xWork-" + getClass().getSimpleName());
        xWorkThread.start();
        xWorkHandler = new Handler(xWorkThread.getLooper());
        // init() runs last, after the worker handler exists and the layout is in place.
        setContentView(getLayoutView());
        init();
    }

    /**
     * @return 整体布局id
     */
    public abstract int getLayoutView();

    /**
     * setContentView(getLayoutView()) 之后调用
     */
    public abstract void init();

    /**
     * @return 主题id, 0 不设置
     */
    public abstract int initTheme();

    /**
     * @return 进入动画资源id, -1 为无
     */
    public abstract int initAnimOfActivityIn();

    /**
     * @return 退出动画资源id, -1 为无
     */
    public abstract int initAnimOfActivityOut();

    public abstract void showLoad();

    public abstract void showLoad(boolean cancelable);

    public abstract void showLoad(String message, boolean cancelable);

    public abstract void hideLoad();

    @Override
    protected void onResume() {
        super.onResume();
        // Only Exception is caught, so an Error from onResumeTryCatch still propagates.
        try {
            onResumeTryCatch();
        } catch (Exception e) {
            L.sdk(e);
        }
    }

    /**
     * 每次 onResume 时调用, 其中的异常只记日志
     */
    public void onResumeTryCatch() {
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due finish, then drops later delayed ones. xWorkHandler
        // stays non-null, but anything posted after this point is not run.
        super.onDestroy();
        if (xWorkThread != null) {
            xWorkThread.quitSafely();
        }
    }

    // ---------------- EventBus ----------------

    public void registerEventBus() {
        // Nothing in this class unregisters automatically, so each registerEventBus needs a
        // matching unregisterEventBus.
        XEventBusUtils.register(this);
    }

    public void unregisterEventBus() {
        XEventBusUtils.unregister(this);
    }

    /**
     * registerEventBus() 后在主线程收到事件; 子类覆盖此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(XEvent_EventBus event) {
    }

    // ---------------- View ----------------

    public <T extends View> T getItemView(int R_id) {
        // T is inferred from the assignment target, so a wrong target type fails with
        // ClassCastException at the caller.
        return findViewById(R_id);
    }

    public TextView getTextView(int R_id) {
        return findViewById(R_id);
    }

    public EditText getEditText(int R_id) {
        return findViewById(R_id);
    }

    public ImageView getImageView(int R_id) {
        return findViewById(R_id);
    }

    public void setTextView(int R_id, String text) {
        // Like the other setters, this throws NullPointerException if the id is not in the layout.
        getTextView(R_id).setText(text);
    }

    public void setEditText(int R_id, String text) {
        getEditText(R_id).setText(text);
    }

    public void setImageView(int R_id, int R_drawable) {
        getImageView(R_id).setImageResource(R_drawable);
    }

    /**
     * @param visibility View.VISIBLE/INVISIBLE/GONE
     */
    public void setVisibility(int R_id, int visibility) {
        findViewById(R_id).setVisibility(visibility);
    }

    /**
     * TextView 四周的图标, 0 为无
     */
    public void setTextViewDrawable(int R_id, int left, int top, int right, int bottom) {
        getTextView(R_id).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * EditText 的文本(去首尾空白)
     */
    public String getStringByEditText(int R_id) {
        // trim() drops leading and trailing whitespace, so "  abc " becomes "abc".
        return getEditText(R_id).getText().toString().trim();
    }

    /**
     * TextView 的文本(去首尾空白)
     */
    public String getStringByTextView(int R_id) {
        return getTextView(R_id).getText().toString().trim();
    }

    public void toast(String msg) {
        api.toast(msg);
    }

    /**
     * 用本界面的进入/退出动画打开界面, values 依次放在 Intent 的 "0","1",... 下
     */
    public void startActivityWithAnim(Class<?> cls, boolean isFinish, Serializable... values) {
        // This activity is the starting context, and its own initAnimOfActivityIn and
        // initAnimOfActivityOut values pick the transition.
        api.startActivitySerializableWithAnim(activity, cls, isFinish, initAnimOfActivityIn(), initAnimOfActivityOut(), values);
    }
}
