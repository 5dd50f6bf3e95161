/*
 * Delivers each message added with addToQueue to handlerQueue on a dedicated HandlerThread, one at
 * a time and in sending order, through an XWeakHandler bound to that thread's looper. The
 * constructor starts the thread, so messages can be queued as soon as the object exists;
 * xReleaseReference quits the looper and shuts down the executor.
 */
package hyl.xsdk.sdk.api.operation.message_queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import hyl.xsdk.sdk.framework.controller.base.XIRelease;
import hyl.xsdk.sdk.framework.controller.support.XWeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class XAsyncMessageQueue2<T> implements XIRelease {
    public ExecutorService executorService;
    public HandlerThread xHandlerThread;
    public XWeakHandler xWorkHandler;

    public XAsyncMessageQueue2(int totalOfWorkThread) {
        // Counts of 1 or less give a single-thread executor.
        if (totalOfWorkThread > 1)
            executorService = Executors.newFixedThreadPool(totalOfWorkThread);
        else
            executorService = Executors.newSingleThreadExecutor();

        initLoop();
    }

    private void initLoop() {
        // Putting the subclass name in the thread name tells queues apart in thread listings.
        xHandlerThread = new HandlerThread("XSDK_HandlerThread_" + getClass().getSimpleName());
        xHandlerThread.start();

        xWorkHandler = new XWeakHandler(xHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handlerQueue((T) msg.obj);
                return true;
            }
        });
    }

    public void addToQueue(T msg) {
        xWorkHandler.sendMessage(xWorkHandler.obtainMessage(0, msg));
    }

    public abstract void handlerQueue(T msg);

    @Override
    public void xReleaseReference() {
        // Quitting the looper drops messages not yet delivered, and messages sent afterwards are
        // not handled.
        xHandlerThread.getLooper().quit();
        executorService.shutdown();
    }
}
