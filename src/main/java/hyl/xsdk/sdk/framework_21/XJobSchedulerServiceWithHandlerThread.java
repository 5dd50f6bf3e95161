/*
 * JobService base that runs each job on a private HandlerThread and reports completion itself.
 * onCreate gets the API object, starts the thread and its handler, then calls init. onStartJob
 * posts the job parameters as a message keyed by job id, or, when a network is required but
 * missing, finishes the job and asks for a reschedule. The handler calls the subclass's work
 * method and then jobFinished, rescheduling when the job's extras set isNeedReScheduled. onStopJob
 * drops that job's queued message, and onDestroy clears the queue and quits the thread.
 */
package hyl.xsdk.sdk.framework_21;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 每个JobScheduler任务都在HandlerThread中执行,执行完毕后通知系统
 * <p>
 * 需要在清单文件中配置
 */
public abstract class XJobSchedulerServiceWithHandlerThread extends JobService {

    public Android_API api;
    private HandlerThread xHandlerThread;
    public Handler xWorkHandler;

    private void initHandlerThread() {
    	if (xHandlerThread == null) {
    		xHandlerThread = new HandlerThread("XHandlerThread_" + getClass().getSimpleName());
    		xHandlerThread.start();
    	}
        // Both null checks let a repeated call reuse the existing thread and handler. The thread
        // must be started before getLooper is called.
        if (xWorkHandler == null) {
            xWorkHandler = new Handler(xHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    final JobParameters jobParameters = (JobParameters) msg.obj;
                    handlerJobParametersAtWorkThread(jobParameters);
                    // 根据extras中的isNeedReScheduled决定是否需要重新调度
                    if (jobParameters.getExtras().getBoolean("isNeedReScheduled", false)) {
                        jobFinished(jobParameters, true);
                    } else {
                        jobFinished(jobParameters, false);
                    }
                    return true;//返回true
                }
            });
        }
    }

    /**
     * 在工作线程中处理任务,处理完毕后自动通知系统
     *
     * @param jobParameters JobManager 中设置的jobParameters
     */
    public abstract void handlerJobParametersAtWorkThread(JobParameters jobParameters);

    @Override
    public void onCreate() {
        super.onCreate();
        api = Android_API.getInstance(this);
        initHandlerThread();// 实例化 WorkThread
        init();
    }

    public abstract void init();

    /**
     * 是否需要在网络通讯的情况下才工作
     */
    public abstract boolean isNeedToCheckNetWork();

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        if (isNeedToCheckNetWork()) {// 需要检查网络状态
            if (api.checkNewWork1()) {
                xWorkHandler.obtainMessage(jobParameters.getJobId(), jobParameters).sendToTarget();
            } else {// 没有网络无法操作,终止工作,等待重新执行
                L.sdk(
                        "--------------" + getClass().getSimpleName() + ": 本次任务需要在有可用网络状态下执行,但当前没有任何可用网络,暂不能执行任务.");
                jobFinished(jobParameters, true);// 返回true,会重新执行
            }
        } else {
            xWorkHandler.obtainMessage(jobParameters.getJobId(), jobParameters).sendToTarget();
        }
        // Returning true tells the system the work continues after this method returns. Every path
        // above therefore ends in jobFinished, either here or on the work thread.
        return true;// 任务在工作线程中异步执行
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        L.sdk("--------------" + getClass().getSimpleName() + " onStopJob()...............");
        if (xWorkHandler != null) {
            // Drops only this job if it is still queued; other queued jobs still run. A job
            // already running on the work thread is not interrupted.
            xWorkHandler.removeMessages(jobParameters.getJobId(), jobParameters);
        }
        return false;// 不重新调度
    }

    @Override
    public void onDestroy() {
        L.sdk("--------------" + getClass().getSimpleName() + " onDestroy()--------------------");
        if (xWorkHandler != null) {
            // Passing null removes every pending message, so jobs still queued never run and never
            // reach jobFinished.
            xWorkHandler.removeCallbacksAndMessages(null);
        }
        if (xHandlerThread != null) {
            xHandlerThread.quit();
        }
        super.onDestroy();
    }

}
