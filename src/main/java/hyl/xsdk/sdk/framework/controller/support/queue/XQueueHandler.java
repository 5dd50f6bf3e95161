/*
 * Keeps a saved list of pending messages and a work queue that a background thread drains, handing
 * each message to a callback. msgList holds every message not yet confirmed, is saved as JSON to
 * shared preferences under a key per queueName, and is reloaded by init(), which must be called
 * after construction. tempMsgList holds the messages waiting to be handed out. In non-concurrent
 * mode the thread hands out one message and then waits until the success or failure method unlocks
 * the queue; in concurrent mode it hands out one message per pass without waiting. The same thread
 * also reports idle periods and a heartbeat through the callback.
 */
package hyl.xsdk.sdk.framework.controller.support.queue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XDateUtils;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.framework.controller.base.XIRelease;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class XQueueHandler<T extends XBaseQueueMessage> implements XIRelease {
    public static String SP_XQueue_Messages_List = "SP_XQueue_Messages_List";//保存消息列表
    public static final String BroadcastReceiver_notify_change_messageList_count = "BroadcastReceiver_notify_change_messageList_count";
    public int currentMessageListSize;
    /**
     * Element type given to the JSON parser when initMessageList rebuilds msgList from the saved
     * string.
     */
    public Class<T> messageClass;
    public String queueName = "";
    /**
     * When true, the loop never locks the queue after handing out a message, so several messages
     * can be in progress at once.
     */
    public boolean isConcurrentMode;

    //消息列表 这里使用线程安全的列表
    public List<T> msgList = new CopyOnWriteArrayList<>();
    /**
     * 定义个临时消息列表，该列表会使用线程进行自动监听，
     * 一旦存在消息即会通知使用者进行处理
     */
    public List<T> tempMsgList = new CopyOnWriteArrayList<>();
    //临时消息队列锁定状态
    private volatile boolean tempMessageQueueLocking;
    private volatile boolean loop_tempMsgList = true;
    private XIQueueTempMessageCallback<T> tempMsgCallback;
    private Context applicationContext;
    /**
     * Set while a loop thread has been started and not released; startTempMsgListThreadLoop starts
     * no second thread while it is set.
     */
    private volatile Thread msgListThread;

    public XQueueHandler(Context applicationContext, String queueName, boolean isConcurrentMode, Class<T> messageClass, XIQueueTempMessageCallback<T> tempMsgCallback) {
        this.applicationContext = applicationContext.getApplicationContext();
        this.queueName = queueName;
        this.isConcurrentMode = isConcurrentMode;
        this.messageClass = messageClass;
        this.tempMsgCallback = tempMsgCallback;
    }

    @Override
    public void xReleaseReference() {
        loop_tempMsgList = false;
        msgListThread = null;

        // Only the in-memory lists are cleared; the list saved in shared preferences is kept, so a
        // later init() reloads those messages.
        msgList.clear();
        tempMsgList.clear();
    }

    public void init() {
        // Saved messages are loaded into both lists before the thread starts, so its first pass
        // already sees them.
        initMessageList();
        startTempMsgListThreadLoop();
    }

    /**
     * 添加新消息，等待队列自动处理
     */
    public void addNewMessageToListForWaitQueueAutoHandle(T completeMsg) {
        // Duplicates are found through msgId equality; only messages with a non-empty id are
        // stored in msgList and saved.
        if (!XStringUtils.isEmpty(completeMsg.msgId) && !msgList.contains(completeMsg)) {
            msgList.add(completeMsg);//添加到消息列表中,
            syncSaveMessageList();//实时存储消息列表
        }

        // The message is queued even when it is a duplicate or has an empty id, so adding an id
        // that is still waiting in tempMsgList queues it twice.
        if (completeMsg.isPriorityHandle) {
            tempMsgList.add(0, completeMsg);
        } else {
            tempMsgList.add(completeMsg);
        }
    }

    /**
     * 复活所有已失败的消息
     */
    public void regainAllFailedMessages_limitTryCount_0() {
        // Resets and requeues each message whose tries ran out; this is not saved, so the saved
        // list keeps counts of 0 until the next save.
        for (ListIterator<T> it = msgList.listIterator(); it.hasNext(); ) {
            T msg = it.next();
            if (msg.limitTryCount <= 0) {
                msg.limitTryCount = msg.defaultTryCount;
                tempMsgList.add(msg);
            }
        }
    }

    /**
     * 复活失败消息
     */
    public void regainFailedMessage(T failedMsg) {
        // Requeues without checking msgList, so a message that is not in it is handled but never
        // recorded as completed.
        failedMsg.limitTryCount = failedMsg.defaultTryCount;
        tempMsgList.add(failedMsg);
    }

    public void removeItemFromMsgList(T msg) {
        // Removal goes by msgId and is not saved until the next syncSaveMessageList.
        msgList.remove(msg);
    }

    /**
     * Finds the message by id ignoring case, stamps completeTime, drops it from msgList and saves.
     * The queue is unlocked even when the id is empty or unknown, and in non-concurrent mode this
     * lets the next message be handed out.
     */
    public void handleSucceedMessageAndUnLockTempMessageQueue(String succeedMsgId) {
        if (!XStringUtils.isEmpty(succeedMsgId)) {
            for (ListIterator<T> it = msgList.listIterator(); it.hasNext(); ) {
                T msg = it.next();
                if (succeedMsgId.equalsIgnoreCase(msg.msgId)) {
                    msg.completeTime = XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss.SSS");
                    // Removing while iterating works because the CopyOnWriteArrayList iterator
                    // walks a snapshot; break stops at the first match.
                    msgList.remove(msg);
                    break;
                }
            }
            //实时存储消息列表
            syncSaveMessageList();
        }
        unlockTempMessageQueue();//更新消息队列，解锁队列
    }

    /**
     * 处理已失败消息，并解锁队列
     * 1个消息在规定的次数内未被处理完成，则存储到消息列表中
     */
    public void handleFailedMessageAndUnlockTempMessageQueue(String failedMsgId, int errorLevel, String errorLog) {
        // With the default of 5, failures take limitTryCount 5→4→3→2→1→0 and each one requeues the
        // message at the tail. The failure that reaches 0 also saves the list. A further failure
        // finds no match with a count above 0, so the message stays only in msgList until it is
        // regained.
        if (!XStringUtils.isEmpty(failedMsgId)) {
            for (ListIterator<T> it = msgList.listIterator(); it.hasNext(); ) {
                T msg = it.next();
                if (failedMsgId.equalsIgnoreCase(msg.msgId) && msg.limitTryCount > 0) {
                    msg.limitTryCount--;
                    msg.errorLevel = errorLevel;
                    msg.errorLog = errorLog;
                    tempMsgList.add(msg);

                    if (msg.limitTryCount == 0) {
                        // Intermediate counts are not saved; after a restart initMessageList
                        // resets every count anyway.
                        syncSaveMessageList();//实时存储消息列表
                    }
                    break;
                }
            }
        }
        unlockTempMessageQueue();//更新消息队列，解锁队列
    }

    /**
     * 实时存储消息列表
     */
    public synchronized void syncSaveMessageList() {
        // Method-level synchronization keeps concurrent saves from interleaving the preference
        // write with the size update.
        String messsageArray_json = XJsonUtils.obj2String(msgList);
        XSharePreferencesUtils.saveString(SP_XQueue_Messages_List + queueName, messsageArray_json);

        currentMessageListSize = msgList.size();

        // Receivers must build the same action: app label, version code, the constant and
        // queueName joined together; the new size is sent as extra "0".
        sendBroadcastSerializable(getAppName() + getAppVersionCode() + BroadcastReceiver_notify_change_messageList_count + queueName, currentMessageListSize);
    }

    /**
     * 锁定临时消息队列，锁定后无法从临时消息队列中获取消息
     */
    private synchronized void lockTempMessageQueue() {
        // Set by the loop thread right after it takes a message in non-concurrent mode; only the
        // two handle...AndUnlock methods clear it.
        tempMessageQueueLocking = true;
    }

    /**
     * 临时消息队列锁定状态
     *
     * @return 为true表示此时无法从临时消息队列中获取消息，返回false表示能正常从临时消息队列中获取消息
     */
    private synchronized boolean isTempMessageQueueLocking() {
        return tempMessageQueueLocking;
    }

    /**
     * 解锁临时线程队列，解锁后会自动从临时消息列表中获取消息
     */
    private synchronized void unlockTempMessageQueue() {
        tempMessageQueueLocking = false;
    }

    /**
     * 初始化临时消息队列
     * 将上一次未处理完成的消息/消息列表中的消息重新放入到临时消息队列中
     */
    private synchronized void initMessageList() {
        // A read or parse failure is logged and leaves msgList with whatever was added before it,
        // and regainAllFailedMessages then does not run.
        try {
            msgList.clear();
            String messageListStr_json = XSharePreferencesUtils.getString(SP_XQueue_Messages_List + queueName);
            if (!XStringUtils.isEmpty(messageListStr_json)) {
                List<T> msgList_temp = XJsonUtils.jsonToListX(messageListStr_json, messageClass);//json转List
                if (msgList_temp != null)
                    msgList.addAll(msgList_temp);
            }
            regainAllFailedMessages();
        } catch (Exception e) {
            L.sdk(e);
        }
    }

    /**
     * Unlike the public regain method, this clears tempMsgList and resets every message, not only
     * exhausted ones, so after a restart each saved message gets a full set of tries.
     */
    private void regainAllFailedMessages() {
        tempMsgList.clear();
        for (ListIterator<T> it = msgList.listIterator(); it.hasNext(); ) {
            T msg = it.next();
            msg.limitTryCount = msg.defaultTryCount;
            tempMsgList.add(msg);
        }
    }

    /**
     * 开启临时消息队列自动监听线程
     */
    private synchronized void startTempMsgListThreadLoop() {
        // Without a callback no thread starts, and queued messages stay in tempMsgList unhandled.
        if (tempMsgCallback == null) {
            return;
        }
        L.sdk("---开启临时消息队列监听");
        //初始化消息队列
        if (msgListThread == null) {
            loop_tempMsgList = true;
            msgListThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first poll comes 2222 ms after start. Each pass then sleeps 222 ms,
                        // so at most one message is handed out per pass, about four or five per
                        // second.
                        Thread.sleep(2222L);
                        // isAlwayIdle stays true until a message is handed out and becomes true
                        // again after an idle report; idle time is measured only in between.
                        boolean isAlwayIdle = true;
                        long idleStartTime = 0L;
                        long idleEndTime = 0L;
                        long heartbeatTime = 0L;
                        // A release, or a release and a new init, ends this thread at its next pass.
                        while (loop_tempMsgList && msgListThread == Thread.currentThread()) {
                            if (isConcurrentMode) {
                                if (tempMsgList.size() != 0) {//判断是否有消息
                                    isAlwayIdle = false;
                                    idleStartTime = 0L;
                                    idleEndTime = 0L;
                                    T msg = tempMsgList.remove(0);//获取一条消息并删除队列消息
                                    L.sdk("---临时消息队列监听,取出msgId=" + msg.msgId);
                                    msg.modifyTime = XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss.SSS");
                                    // The callback runs on this loop thread, so a slow handler
                                    // delays the next poll and the heartbeat, and an exception it
                                    // throws ends the loop through the catch below.
                                    tempMsgCallback.notifyHandleTempMessage(msg);//开始处理获取消息
                                } else {
                                    if (!isAlwayIdle) {
                                        if (idleStartTime == 0L) {
                                            idleStartTime = XDateUtils.getCurrentTime_ms();
                                        } else {
                                            idleEndTime = XDateUtils.getCurrentTime_ms();
                                        }
                                    }
                                }
                            } else {
                                // While the queue is locked nothing is taken and idle time does
                                // not advance, so a handler that never reports success or failure
                                // stalls the queue.
                                if (!isTempMessageQueueLocking()) {
                                    if (tempMsgList.size() != 0) {//判断是否有消息
                                        isAlwayIdle = false;
                                        idleStartTime = 0L;
                                        idleEndTime = 0L;
                                        T msg = tempMsgList.remove(0);//获取一条消息并删除队列消息
                                        L.sdk("---临时消息队列监听,取出msgId=" + msg.msgId);
                                        // The lock is set before the callback, so a handler that
                                        // unlocks from inside the callback is not undone by this
                                        // lock afterwards.
                                        lockTempMessageQueue();
                                        msg.modifyTime = XDateUtils.getStringOfCurrent("yyyy-MM-dd HH:mm:ss.SSS");
                                        tempMsgCallback.notifyHandleTempMessage(msg);//开始处理获取消息
                                    } else {
                                        if (!isAlwayIdle) {
                                            if (idleStartTime == 0L) {
                                                idleStartTime = XDateUtils.getCurrentTime_ms();
                                            } else {
                                                idleEndTime = XDateUtils.getCurrentTime_ms();
                                            }
                                        }
                                    }
                                }
                            }

                            if (!isAlwayIdle) {
                                //消息队列空闲超过2222毫秒时，重置空闲状态
                                if (idleStartTime != 0L && idleEndTime != 0L && (idleEndTime - idleStartTime) > 2222L) {
                                    isAlwayIdle = true;
                                    idleStartTime = 0L;
                                    idleEndTime = 0L;
                                    //通知调用者存在临时消息列队空闲(留底队列不为空)
                                    if (tempMsgList.size() == 0 && msgList.size() != 0) {
                                        L.sdk("---通知存在临时消息列队空闲(留底队列不为空)");
                                        tempMsgCallback.notifyTempMessageListIdleAndMessageListHasItem();
                                    }
                                }
                            }

                            //可用于定期处理心跳事件
                            if (heartbeatTime == 0L) {
                                heartbeatTime = XDateUtils.getCurrentTime_ms();
                            } else {
                                long temp = XDateUtils.getCurrentTime_ms();
                                //大于30秒通知处理一次
                                if ((temp - heartbeatTime) > 1000L * 30) {
                                    heartbeatTime = temp;
                                    L.sdk("---通知处理心跳包");
                                    tempMsgCallback.notifyHandleHeartbeat();//可用于定期处理心跳事件
                                }
                            }

                            Thread.sleep(222);//实时获取消息队列
                        }
                    } catch (Exception e) {
                        // An InterruptedException or any exception from a callback ends the loop
                        // here.
                        L.sdk(e);
                    } finally {
                        L.sdk("---结束临时消息队列监听");
                    }
                }
            });
            msgListThread.start();//开启线程
        }
    }

    private void sendBroadcastSerializable(String action, Serializable... serializables) {
        Intent intent = new Intent(action);
        for (int i = 0; i < serializables.length; i++) {
            // Extras are keyed by position as the strings "0", "1" and so on.
            intent.putExtra(("" + i).trim(), serializables[i]);
        }
        applicationContext.sendBroadcast(intent);
    }

    /**
     * 获取项目名称
     */
    private String getAppName() {
        PackageManager pm = applicationContext.getPackageManager();
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        return applicationInfo.loadLabel(pm).toString();
    }

    /**
     * 获取项目版本VersionCode
     */
    private long getAppVersionCode() {
        try {
            // getLongVersionCode exists from API 28 (P); older devices read the int versionCode. A
            // failed lookup returns -1, and that value then becomes part of the broadcast action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                return packageInfo.getLongVersionCode();
            } else {
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.sdk(e);
        }
        return -1;
    }

}
