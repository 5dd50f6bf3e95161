/*
 * Runs an XQueueHandler set up like the Bluetooth print queue, whose callback records each message
 * it is handed and reports it failed at once. The handler must hand the same message back once
 * more per try in its count. After that it must leave the message saved in shared preferences
 * under SP_XQueue_Messages_List plus the queue name, not drop it. The test waits on the main
 * looper with idleUntil and idleFor, then reads the saved JSON list back.
 */
package hyl.xsdk.sdk.framework.controller.support.queue;

import static hyl.xreabam_operation_api.admin_assistant.ApiTestSupport.idleFor;
import static hyl.xreabam_operation_api.admin_assistant.ApiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hyl.xsdk.sdk.api.android.bluetooth.XBluetoothSocketDevicesAndMessageListAPI;
import hyl.xsdk.sdk.api.android.bluetooth.support.XBeanBluetoothDeviceMessageInfo;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;

/** The print queue as XBluetoothSocketDevicesAndMessageListAPI builds it, with a printer that always fails. */
@RunWith(RobolectricTestRunner.class)
public class XQueueHandlerTest {

    /**
     * This is a field, not a local, because the anonymous callback calls back into the handler,
     * and a local could not be referenced there before it is assigned.
     */
    private XQueueHandler<XBeanBluetoothDeviceMessageInfo> queue;

    @Test
    public void aFailingMessageIsRetriedUntilItsTriesAreUsedUp_thenKept() {
        // CopyOnWriteArrayList keeps the size() reads in the wait loop consistent with the
        // callback's adds, whichever thread the callback runs on.
        List<String> handled = new CopyOnWriteArrayList<>();
        queue = new XQueueHandler<>(RuntimeEnvironment.getApplication(), XBluetoothSocketDevicesAndMessageListAPI.XQueueName,
                true, XBeanBluetoothDeviceMessageInfo.class, new XIQueueTempMessageCallback<XBeanBluetoothDeviceMessageInfo>() {
            @Override
            public void notifyHandleTempMessage(XBeanBluetoothDeviceMessageInfo msg) {
                handled.add(msg.msgId);
                // Failing from inside the handle callback unlocks the temp queue, which lets the
                // handler deliver the same message again.
                queue.handleFailedMessageAndUnlockTempMessageQueue(msg.msgId, 0, "没有可用蓝牙设备");
            }

            @Override
            public void notifyTempMessageListIdleAndMessageListHasItem() {
            }

            @Override
            public void notifyHandleHeartbeat() {
            }
        });
        queue.init();
        XBeanBluetoothDeviceMessageInfo msg = new XBeanBluetoothDeviceMessageInfo();
        msg.msgId = "order-1";
        queue.addNewMessageToListForWaitQueueAutoHandle(msg);

        // the first try, then one retry per try count
        int tries = 1 + msg.defaultTryCount;
        // If defaultTryCount were 2, handled would have to reach 3: the first try plus two
        // retries.
        idleUntil(() -> handled.size() == tries);
        // Keeping the looper running a further second lets one unwanted extra retry show up in the
        // count below.
        idleFor(1000);
        assertEquals(tries, handled.size());
        // kept, used up, in the saved list
        List<XBeanBluetoothDeviceMessageInfo> saved = XJsonUtils.jsonToListX(XSharePreferencesUtils.getString(
                XQueueHandler.SP_XQueue_Messages_List + XBluetoothSocketDevicesAndMessageListAPI.XQueueName),
                XBeanBluetoothDeviceMessageInfo.class);
        assertEquals(1, saved.size());
        assertEquals("order-1", saved.get(0).msgId);
        // limitTryCount 0 means every try was used, yet the message is still in the saved list
        // rather than removed.
        assertEquals(0, saved.get(0).limitTryCount);
        queue.xReleaseReference();
    }
}
