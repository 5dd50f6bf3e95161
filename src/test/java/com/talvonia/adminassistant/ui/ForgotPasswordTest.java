/*
 * Walks the forgot-password flow through both screens, checking each validation message in turn.
 * On the first screen it checks the missing phone, a missing code and a wrong SMS code. On the
 * reset screen it checks a missing password, the length rule, the letters-or-digits rule and
 * mismatched entries. At the end the test server must hold the MD5 of the new password for USER.
 */
package com.talvonia.adminassistant.ui;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static com.talvonia.adminassistant.ui.mine.AccountTest.clickShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.talvonia.adminassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** Forgot password: the SMS code proves the phone, then the reset screen sets the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends ApiTestSupport {

    @Test
    public void smsCodeThenResetRulesThenTheServerHoldsTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgotpwd).performClick();
        ForgotPWDActivity forgot = Robolectric.buildActivity(ForgotPWDActivity.class,
                next(login, ForgotPWDActivity.class)).setup().get();
        // With no phone typed, asking for a code only shows the prompt.
        clickShows(forgot, R.id.tv_get_sms_code, "请输入手机号码.");
        type(forgot, R.id.et_phone, USER);
        clickShows(forgot, R.id.tv_get_sms_code, "验证码已发送");
        clickShows(forgot, R.id.bt_next, "请输入手机验证码.");
        type(forgot, R.id.et_sms_code, "x");
        clickShows(forgot, R.id.bt_next, "验证码错误");
        // The test server keeps the code it last sent to that phone, so the right code can be
        // typed.
        type(forgot, R.id.et_sms_code, server.lastSmsCode(USER));
        forgot.findViewById(R.id.bt_next).performClick();
        // The check runs against the server asynchronously. peek waits without consuming the
        // intent, so next can then take it.
        idleUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null);

        ForgotPWD_resetActivity reset = Robolectric.buildActivity(ForgotPWD_resetActivity.class,
                next(forgot, ForgotPWD_resetActivity.class)).setup().get();
        clickShows(reset, R.id.bt_ok, "请输入新密码.");
        type(reset, R.id.et_new_pwd, "abc");
        type(reset, R.id.et_new_pwd2, "abc");
        // "abc" is 3 characters, below the 6 to 20 range.
        clickShows(reset, R.id.bt_ok, "新密码的长度只能6~20位范围内.");
        type(reset, R.id.et_new_pwd, "abc_123");
        type(reset, R.id.et_new_pwd2, "abc_123");
        // The underscore fails the letters-or-digits rule even though the length is valid.
        clickShows(reset, R.id.bt_ok, "请输入输入字母或数字.");
        type(reset, R.id.et_new_pwd, "abc1234");
        type(reset, R.id.et_new_pwd2, "abc12345");
        // The two fields differ by one character.
        clickShows(reset, R.id.bt_ok, "两次输入新密码不相同.请清新输入");
        type(reset, R.id.et_new_pwd2, "abc1234");
        reset.findViewById(R.id.bt_ok).performClick();
        idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        next(reset, LoginActivity.class);
        // The server must store the same MD5 that the app's API computes for the new password.
        assertEquals(apii.api.md5("abc1234"), server.userPasswordMd5(USER));
    }
}
