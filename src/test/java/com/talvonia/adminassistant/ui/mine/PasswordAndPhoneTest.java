/*
 * Drives the password change and phone rebinding reached from the profile screen, through
 * Robolectric against the test server. profile logs in through the real login screen with
 * remember-password on, so a stored password exists for the checks on it, then builds the profile
 * screen. The password test walks the screen's local rules in order before reaching the server's
 * answer. The phone test walks two steps: the old phone's code first, then the new phone's code.
 */
package com.talvonia.adminassistant.ui.mine;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static com.talvonia.adminassistant.ui.mine.AccountTest.clickShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.LoginActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;

/** Changing the password and the bound phone from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest extends ApiTestSupport {

    /** Logs in on the login screen with "记住密码" on; the profile screen. */
    private UserInfoActivity profile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_user, USER);
        type(login, R.id.et_login_password, PASSWORD);
        // Turning this on makes the login store the password in preferences, which the asserts
        // later read.
        login.findViewById(R.id.tv_is_auto_login).performClick();
        login.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, IndexActivity.class);
        assertFalse(XSharePreferencesUtils.getString("X_LoginPassword").contains(PASSWORD)); // kept encrypted
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void passwordRulesThenTheServerAndTheLoginScreenHoldTheNewPassword() {
        UserInfoActivity info = profile();
        info.findViewById(R.id.tv_updatePW).performClick();
        UpdatePWActivity pw = Robolectric.buildActivity(UpdatePWActivity.class,
                next(info, UpdatePWActivity.class)).setup().get();
        // The rules run in this order: empty; length ("12345", 5 characters, refused; "abc1234",
        // 7, accepted); letters and digits only; both new entries equal. Only then does the server
        // judge the current password.
        clickShows(pw, R.id.bt_update, "密码不能为空.");
        type(pw, R.id.et_current_pw, PASSWORD);
        type(pw, R.id.et_new_pw1, "12345");
        type(pw, R.id.et_new_pw2, "12345");
        clickShows(pw, R.id.bt_update, "输入密码长度不符.");
        type(pw, R.id.et_new_pw1, "abc-123");
        type(pw, R.id.et_new_pw2, "abc-123");
        clickShows(pw, R.id.bt_update, "请输入输入字母或数字.");
        type(pw, R.id.et_new_pw1, "abc1234");
        type(pw, R.id.et_new_pw2, "abc12345");
        clickShows(pw, R.id.bt_update, "输入新密码2次不一样.");
        type(pw, R.id.et_new_pw2, "abc1234");
        type(pw, R.id.et_current_pw, "000000");
        // "000000" passes every local rule, so this message is the server's answer to a wrong
        // current password.
        clickShows(pw, R.id.bt_update, "原密码错误");

        type(pw, R.id.et_current_pw, PASSWORD);
        clickShows(pw, R.id.bt_update, "修改密码成功.");
        // The server stores the MD5 of the new password, computed the same way as the API's md5.
        assertEquals(apii.api.md5("abc1234"), server.userPasswordMd5(USER));
        // On success the login screen opens with the new password filled in, while preferences
        // still hold no plain text of it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(pw, LoginActivity.class)).setup().get();
        assertEquals("abc1234", text(login, R.id.et_login_password));
        assertFalse(XSharePreferencesUtils.getString("X_LoginPassword").contains("abc1234"));
    }

    @Test
    public void phoneChangeNeedsTheOldPhonesCodeThenBindsTheNewPhone() {
        UserInfoActivity info = profile();
        info.findViewById(R.id.layout_change_phone).performClick();
        UserChangePhoneActivity phone = Robolectric.buildActivity(UserChangePhoneActivity.class,
                next(info, UserChangePhoneActivity.class)).setup().get();
        // Step one shows the bound phone, which is the login user.
        assertEquals(USER, text(phone, R.id.tv_old_phone));
        clickShows(phone, R.id.bt_next, "请输入验证码.");
        phone.findViewById(R.id.tv_get_sms_code).performClick();
        // The countdown shows 59 seconds once the code is sent, and a tap during it is refused
        // with a toast.
        idleUntil(() -> text(phone, R.id.tv_get_sms_code).equals("59秒重获"));
        clickShows(phone, R.id.tv_get_sms_code, "请稍后再点击获取.");
        type(phone, R.id.et_sms_code, "x");
        // A wrong code is refused by the server; the right one is read from the server's last SMS
        // for the user.
        clickShows(phone, R.id.bt_next, "验证码错误");
        type(phone, R.id.et_sms_code, server.lastSmsCode(USER));
        phone.findViewById(R.id.bt_next).performClick();
        idleUntil(() -> phone.findViewById(R.id.layout_new_phone).getVisibility() == View.VISIBLE);
        assertFalse(phone.findViewById(R.id.bt_next).isShown()); // step two shows alone
        // The title bar's back arrow in step two returns to step one instead of leaving, so next
        // is tapped again to reach step two.
        phone.findViewById(R.id.x_titlebar_left_iv).performClick();
        assertTrue(phone.findViewById(R.id.bt_next).isShown());
        assertFalse(phone.findViewById(R.id.layout_new_phone).isShown());
        phone.findViewById(R.id.bt_next).performClick();
        idleUntil(() -> phone.findViewById(R.id.layout_new_phone).isShown());

        String newPhone = "13900000000";
        // Asking for a code with no new phone entered is refused with a toast.
        clickShows(phone, R.id.tv_get_new_sms_code, "请输入新手机号.");
        type(phone, R.id.et_new_phone, newPhone);
        phone.findViewById(R.id.tv_get_new_sms_code).performClick();
        idleUntil(() -> server.lastSmsCode(newPhone) != null);
        type(phone, R.id.et_new_sms_code, server.lastSmsCode(newPhone));
        phone.findViewById(R.id.bt_ok).performClick();
        // Binding ends on the login screen; the account now has a password under the new number
        // and none under the old one.
        idleUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
        next(phone, LoginActivity.class);
        assertNotNull(server.userPasswordMd5(newPhone));
        assertEquals(null, server.userPasswordMd5(USER));
    }
}
