/*
 * Demonstrates removing from a list while iterating it. go starts two threads: one removes the
 * head element on each pass of a for-each loop, and the other appends ten entries. Because the
 * list is a CopyOnWriteArrayList, neither the removals nor the concurrent appends throw
 * ConcurrentModificationException.
 */
package hyl.xsdk.java_run;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

//测试 list 遍历时remove 操作
public class TestListR {
    List<String> list = new CopyOnWriteArrayList<String>();

    public TestListR() {
        for (int i = 0; i < 50; i++) {
            list.add(i + "");
        }
    }

    public void do1() {
        try {
            // The for-each walks a snapshot taken when the loop starts, so it always runs 50
            // times, whatever do2 appends meanwhile.
            for (String s : list) {
                L.sdk(list.remove(0));
                Thread.sleep(200);
            }

            L.sdk("do1=" + XJsonUtils.obj2String(list));
        } catch (Exception e) {
            L.sdk(e);
        }
    }

    public void do2() {
        try {
            for (int i = 0; i < 10; i++) {
                list.add("a" + i);
                Thread.sleep(100);
            }
            L.sdk("do2=" + XJsonUtils.obj2String(list));
        } catch (Exception e) {
            L.sdk(e);
        }
    }

    public void go() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                do1();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                do2();
            }
        }).start();
    }
}
