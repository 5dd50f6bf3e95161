/*
 * Drives the delivery address list and its add/edit screen against the stub shop server, which
 * starts with one address for the user. The list is opened with no extras, as checkout opens it,
 * so tapping a row returns that address as the activity's result. Saving on the edit screen makes
 * the list reload, which the tests wait for with idleUntil. server.addresses gives the server's
 * order as name|detail pairs, the default first. The last test turns the user's isEditAddress flag
 * off to check both the server's refusal and the list's own.
 */
package com.talvonia.adminassistant.ui.user_address;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.ScreenViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** Delivery addresses: the list (pick, set default, delete) and the add/edit screen. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressScreensTest extends ApiTestSupport {

    @Before
    public void logInFirst() {
        logIn();
    }

    /** The list as checkout opens it (for a result, no extras), once it shows the rows. */
    private static UserAddressListActivity list(int rows) {
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class).setup().get();
        // The expected count doubles as the wait for the server's answer.
        idleUntil(() -> list.adapter.getItemCount() == rows);
        return list;
    }

    private static View row(UserAddressListActivity list, int position) {
        return ScreenViews.row(list.recyclerview, position);
    }

    private static UserAddressAddOrEditActivity editScreen(Activity from) {
        // Built from the intent the last click started, as Robolectric does not launch it.
        return Robolectric.buildActivity(UserAddressAddOrEditActivity.class, next(from)).setup().get();
    }

    private static void saveExpecting(Activity edit, String message) {
        edit.findViewById(R.id.bt_save).performClick();
        // The empty-field checks run on the screen before any request, so one idle pass is enough
        // for the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWithEachEmptyFieldsMessage_asDefault_thenPickItForCheckout() {
        UserAddressListActivity list = list(1);
        assertEquals("广东省广州市天河区体育西路1号", text(row(list, 0), R.id.tv_address));
        list.findViewById(R.id.layout_bottombar_ok).performClick();
        UserAddressAddOrEditActivity add = editScreen(list);

        // Fields are checked in this order, name, phone, area, detail, postcode, and each save
        // stops at the first empty one.
        saveExpecting(add, "请输入收货人姓名.");
        type(add, R.id.et_name, "李四");
        saveExpecting(add, "请输入收货人手机号码.");
        type(add, R.id.et_phone, "13900000000");
        saveExpecting(add, "请选择收货人所在地区.");
        add.findViewById(R.id.layout_area).performClick();
        // The area picker's result carries province, city and district in the extras "0" to "2".
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK,
                new Intent().putExtra("0", "广东省").putExtra("1", "深圳市").putExtra("2", "南山区"));
        assertEquals("广东省、深圳市、南山区", text(add, R.id.tv_area));
        saveExpecting(add, "请输入收货人详细地址.");
        type(add, R.id.et_address, "科技园2号");
        saveExpecting(add, "请输入收货人所在地区的邮政编码.");
        // No address has been sent while a field was empty.
        assertEquals(1, server.addresses(USER).size());
        type(add, R.id.et_code, "518000");
        // Marks the new address as default, which puts it first on the server.
        add.findViewById(R.id.tv_isDefaule).performClick();
        add.findViewById(R.id.bt_save).performClick();
        idleUntil(add::isFinishing);
        assertEquals("[李四|科技园2号, 张三|体育西路1号]", server.addresses(USER).toString());

        idleUntil(() -> list.adapter.getItemCount() == 2); // reloaded on the edit screen's broadcast
        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        // The picked address comes back as the list's result, the name in extra "1" and province,
        // city, district and detail run together in extra "3".
        assertEquals("李四", picked.getStringExtra("1"));
        assertEquals("广东省深圳市南山区科技园2号", picked.getStringExtra("3"));
    }

    @Test
    public void editSetDefaultAndDelete() {
        // Adds a second address through the API so the list opens with two.
        ok(a -> apii.editUserAddress(activity, "A", null, "李四", "13900000000", "广东省", "深圳市", "南山区", "科技园2号",
                "518000", "N", null, null, null, null, null, null, null, a));
        UserAddressListActivity list = list(2);

        row(list, 0).findViewById(R.id.tv_edit).performClick();
        UserAddressAddOrEditActivity edit = editScreen(list);
        assertEquals("张三", text(edit, R.id.et_name));
        // The edit screen shows the stored area run together, while the add screen joined the
        // picked parts with a separator.
        assertEquals("广东省广州市天河区", text(edit, R.id.tv_area));
        assertEquals("510000", text(edit, R.id.et_code));
        type(edit, R.id.et_name, "张三丰");
        edit.findViewById(R.id.bt_save).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("[张三丰|体育西路1号, 李四|科技园2号]", server.addresses(USER).toString());
        idleUntil(() -> "张三丰".equals(text(row(list, 0), R.id.tv_name)));

        row(list, 1).findViewById(R.id.layout_setDefault).performClick();
        // Setting the other address as default moves it first on the server.
        idleUntil(() -> server.addresses(USER).get(0).startsWith("李四"));
        row(list, 0).findViewById(R.id.tv_del).performClick();
        // The first row is still the renamed one, so after its delete only the other address
        // remains.
        idleUntil(() -> list.adapter.getItemCount() == 1);
        assertEquals("[李四|科技园2号]", server.addresses(USER).toString());
    }

    @Test
    public void whenAddressesMayNotBeChanged_theListRefuses_andTheServersRefusalShowsItsMessage() {
        UserAddressListActivity list = list(1);
        synchronized (server.state()) {
            // The list already open loaded while editing was allowed, so its delete still goes to
            // the server, which refuses with its message.
            server.state().userByMobile(USER).isEditAddress = 0;
        }
        row(list, 0).findViewById(R.id.tv_del).performClick();
        idleUntil(() -> "不允许修改收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.addresses(USER).size());

        // A list opened after the change refuses add and edit itself, with its own toasts, and
        // starts no screen.
        UserAddressListActivity refused = list(1);
        refused.findViewById(R.id.layout_bottombar_ok).performClick();
        assertEquals("不能新增地址.", ShadowToast.getTextOfLatestToast());
        row(refused, 0).findViewById(R.id.tv_edit).performClick();
        assertEquals("不能编辑或操作地址.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).peekNextStartedActivity());
    }
}
