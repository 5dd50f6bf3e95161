/*
 * Moves each scheduled job off the main thread onto one private HandlerThread owned by the
 * service. onCreate builds that thread and its Handler before calling init. onStartJob can first
 * check the network through api, then posts the JobParameters as a message whose what is the job
 * id. The handler calls handlerJobParametersAtWorkThread and, when it returns false, finishes the
 * job, asking for a reschedule only if the extras hold isNeedReScheduled true. onStopJob and
 * onDestroy drop pending messages, and onDestroy also quits the thread.
 */
package hyl.xsdk.sdk.framework.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

public abstract class XJobSchedulerService extends JobService {// JobService本身就是一个Service

    public Android_API api;

    private HandlerThread xHandlerThread;
    public Handler xWorkHandler;

    // 初始化工作线程Handler
    private void initHandlerThread() {
        // Thread and handler are created once per service instance; onCreate calls this before
        // init, so subclasses may already use xWorkHandler there.
        if (xHandlerThread == null) {
            xHandlerThread = new HandlerThread("XHandlerThread_" + this.getClass().getSimpleName());
            xHandlerThread.start();
        }

        if (xWorkHandler == null) {
            xWorkHandler = new Handler(xHandlerThread.getLooper(), new Handler.Callback() {
                @Override public boolean handleMessage(Message msg) {
                    JobParameters params = (JobParameters) msg.obj;
                    // A true result means the subclass keeps the job open and must call
                    // jobFinished itself. Example: extras {isNeedReScheduled=true} with a false
                    // result gives jobFinished(params, true).
                    if (!handlerJobParametersAtWorkThread(params)) {
                        boolean isNeedReScheduled = params.getExtras().getBoolean("isNeedReScheduled", false);
                        if (isNeedReScheduled) {
                            jobFinished(params, true);
                        } else {
                            jobFinished(params, false);
                        }
                    }

                    return true;
                }
            });
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        api = Android_API.getInstance(this);
        initHandlerThread();
        init();
    }

    @Override public boolean onStartJob(JobParameters params) {
        // Every branch returns true, which tells the system the job stays active until jobFinished
        // is called.
        if (isNeedToCheckNetWork()) {
            if (api.checkNewWork1()) {
                xWorkHandler.obtainMessage(params.getJobId(), params).sendToTarget();
                return true;
            } else {
                L.sdk("--------------" + this.getClass().getSimpleName() + ": 本次任务需要在有可用网络状态下执行,但当前没有任何可用网络,暂不能执行任务.");
                // With no network the job is finished at once with a reschedule request, and the
                // subclass handler never runs.
                jobFinished(params, true);
                return true;
            }
        } else {
            xWorkHandler.obtainMessage(params.getJobId(), params).sendToTarget();
            return true;
        }
    }

    public abstract boolean handlerJobParametersAtWorkThread(JobParameters paramsAtWorkThread);

    public abstract void init();

    public abstract boolean isNeedToCheckNetWork();

    @Override public boolean onStopJob(final JobParameters params) {
        L.sdk("--------------" + this.getClass().getSimpleName() + " onStopJob()...............");
        // A null token removes every pending job message, so queued work not yet started is
        // skipped; a job already inside the handler keeps running.
        if (xWorkHandler != null) {
            xWorkHandler.removeCallbacksAndMessages(null); // 取消所有任务(消息)
        }

        return false; // 不要求系统重新调度任务
    }

    @Override public void onDestroy() {
        L.sdk("--------------" + this.getClass().getSimpleName() + " onDestroy()--------------------");
        if (xWorkHandler != null) {
            xWorkHandler.removeCallbacksAndMessages(null); // 取消所有任务(消息)
        }

        if (xHandlerThread != null) {
            // Quitting stops the looper, so messages posted after this are not delivered.
            xHandlerThread.quit();
        }

        super.onDestroy();
    }
}
