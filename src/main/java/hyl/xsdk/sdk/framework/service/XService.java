/*
 * Base Service that gives subclasses the shared Android_API and one background thread. onCreate
 * starts a HandlerThread named after the subclass, wraps its Looper in xWorkHandler, and only then
 * calls init. onDestroy quits that thread.
 */
package hyl.xsdk.sdk.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import hyl.xsdk.sdk.api.android.Android_API;

/**
 * 框架的基础Service: onCreate 时准备 api 和后台线程 xWorkHandler, 然后调用 init().
 * 绑定时返回 getXServiceBinder() (可为null, 即不支持绑定).
 */
public abstract class XService extends Service {

    public Android_API api;
    /**
     * 后台线程的Handler, 任务按 post 顺序逐个执行(onDestroy 时线程退出)
     */
    public Handler xWorkHandler;
    private HandlerThread xHandlerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        api = Android_API.getInstance(this);
        xHandlerThread = new HandlerThread("XService_" + getClass().getSimpleName());
        xHandlerThread.start();
        // getLooper blocks until the started thread has its Looper, which is why start must come
        // first.
        xWorkHandler = new Handler(xHandlerThread.getLooper());
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getXServiceBinder();
    }

    @Override
    public void onDestroy() {
        if (xHandlerThread != null) {
            // quitSafely lets messages already due finish, drops delayed ones, and makes later
            // posts to xWorkHandler fail.
            xHandlerThread.quitSafely();
        }
        super.onDestroy();
    }

    /**
     * api 和 xWorkHandler 就绪后调用
     */
    public abstract void init();

    /**
     * @return 绑定用的Binder, null 为不支持绑定
     */
    public abstract XServiceBinder getXServiceBinder();
}
