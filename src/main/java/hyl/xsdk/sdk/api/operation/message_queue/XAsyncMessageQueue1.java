/*
 * Runs handlerQueue for each message on one background thread started by the constructor, in the
 * order messages were added with addToQueue. The thread keeps polling a synchronized list and
 * removes the head whenever the list is not empty. xReleaseReference ends the loop, shuts down the
 * executor and drops any pending messages.
 */
package hyl.xsdk.sdk.api.operation.message_queue;

import hyl.xsdk.sdk.framework.controller.base.XIRelease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class XAsyncMessageQueue1<T> implements XIRelease {
    public ExecutorService executorService;
    public List<T> queue;
    public boolean isLoop = true;
    public Thread thread_loop;

    public XAsyncMessageQueue1(int totalOfWorkThread) {
        // A count of 1, 0 or a negative number all give a single-thread executor.
        if (totalOfWorkThread > 1)
            executorService = Executors.newFixedThreadPool(totalOfWorkThread);
        else
            executorService = Executors.newSingleThreadExecutor();

        List<T> list = new ArrayList<>();
        queue = Collections.synchronizedList(list);

        initLoop();
    }

    private void initLoop() {
        thread_loop = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop) {
                    if (queue.size() != 0) {
                        // handlerQueue runs on this loop thread, so the next message is not taken
                        // until the current one returns.
                        T msg = queue.remove(0);
                        handlerQueue(msg);
                    }
                }
            }
        });

        thread_loop.start();
    }

    public void addToQueue(T msg) {
        queue.add(msg);
    }

    public abstract void handlerQueue(T msg);

    @Override
    public void xReleaseReference() {
        isLoop = false;
        executorService.shutdown();
        queue.clear();
    }
}
