package hyl.xreabam_operation_api.admin_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaFactory;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_bind_new_phone;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_check_old_phone;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xreabam_operation_api.base.entity.login.Response_loginInfo;
import hyl.xreabam_operation_api.base.entity.reset_password.Response_reset_pwd;
import hyl.xreabam_operation_api.base.entity.reset_password.Response_update_pwd;
import hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd.Response_toFindForgotPWD;
import hyl.xsdk.sdk.api.android.Android_API;

/** The login-level calls of TalvoniaOperationAPI / AdminAssistant_API against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class LoginLevelApiTest extends ApiTestSupport {

    private Answer<Response_Login> loginAnswer(String user, String pwd) {
        Answer<Response_Login> answer = new Answer<>();
        apii.login(activity, user, pwd, answer);
        return await(answer);
    }

    private String sms(String phone, String type) {
        ok(a -> apii.getSMSCode(activity, phone, type, a));
        return server.lastSmsCode(phone);
    }

    @Test
    public void loginWithTheRightPasswordGivesTokenAndServerAddress_wrongPasswordFails() {
        Answer<Response_Login> ok = loginAnswer(USER, PASSWORD);
        assertTrue(ok.ok);
        assertFalse(ok.response.DataLine.tokenId.isEmpty());
        assertEquals(server.url(), ok.response.DataLine.serverAddress);
        synchronized (server.state()) {
            assertTrue(server.state().tokens.containsKey(ok.response.DataLine.tokenId));
        }

        Answer<Response_Login> wrong = loginAnswer(USER, "654321");
        assertFalse(wrong.ok);
        assertNotEquals(0, wrong.code);
        assertNotNull(wrong.msg);
        assertFalse(wrong.msg.isEmpty());
    }

    @Test
    public void smsCodeThenForgotAndResetPassword_theServerHoldsTheNewPassword() {
        String code = sms(USER, "F");
        assertNotNull(code);

        Answer<Response_toFindForgotPWD> wrongCode = new Answer<>();
        apii.findForgotPWD(activity, USER, code + "9", wrongCode);
        assertFalse(await(wrongCode).ok);

        Answer<Response_toFindForgotPWD> found = new Answer<>();
        apii.findForgotPWD(activity, USER, code, found);
        Response_toFindForgotPWD ticket = succeed(found);

        Answer<Response_reset_pwd> reset = new Answer<>();
        apii.resetPWD(activity, "abc888", "abc888", ticket.ucode, ticket.vcode, reset);
        succeed(reset);
        assertEquals(Android_API.getInstance(activity).md5("abc888"), server.userPasswordMd5(USER));
    }

    @Test
    public void updatePasswordOfTheLoggedInUser_wrongOldPasswordIsRefused() {
        logIn();

        Answer<Response_update_pwd> wrongOld = new Answer<>();
        apii.updatePWD(activity, "000000", "new123", "new123", wrongOld);
        assertFalse(await(wrongOld).ok);
        assertEquals(Android_API.getInstance(activity).md5(PASSWORD), server.userPasswordMd5(USER));

        Answer<Response_update_pwd> update = new Answer<>();
        apii.updatePWD(activity, PASSWORD, "new123", "new123", update);
        succeed(update);
        assertEquals(Android_API.getInstance(activity).md5("new123"), server.userPasswordMd5(USER));
    }

    @Test
    public void checkOldPhoneThenBindNewPhone_theUserMovesToTheNewPhone() {
        logIn();
        String newPhone = "13900000009";

        Answer<Response_check_old_phone> check = new Answer<>();
        apii.checkOldPhone(activity, USER, sms(USER, "R"), check);
        String vcode = succeed(check).vcode;

        Answer<Response_bind_new_phone> bind = new Answer<>();
        apii.bindNewPhone(activity, newPhone, sms(newPhone, "R"), vcode, bind);
        succeed(bind);

        assertNull(server.userPasswordMd5(USER));
        assertEquals(Android_API.getInstance(activity).md5(PASSWORD), server.userPasswordMd5(newPhone));
    }

    @Test
    public void checkForUpdateAppToastsANewerVersionOnly() {
        String key = Android_API.getInstance(activity).getAppName() + ":serviceVersionCode";

        apii.checkForUpdateApp();
        idleUntil(() -> apii.getIntBySharePreferences(key) == 1);
        assertNull(ShadowToast.getLatestToast());

        server.setLatestVersion(2);
        apii.checkForUpdateApp();
        idleUntil(() -> apii.getIntBySharePreferences(key) == 2);
        assertEquals("发现新版本, 请更新.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAppTypesApiLogsInThenMakesALoggedInCall() {
        TalvoniaOperationAPI boss = TalvoniaFactory.getOperationApi(activity.getApplication(), "店务助手",
                (TalvoniaConfig) TalvoniaConfig.build("店务助手"));
        Answer<Response_Login> login = new Answer<>();
        boss.xlogin(activity, USER, PASSWORD, "4", "sma", null, login);
        Response_Login r = succeed(login);
        boss.saveAndInitAllLogInfo("", r.DataLine.serverAddress, null, r.DataLine.tokenId, false, false, USER, "");

        Answer<Response_loginInfo> info = new Answer<>();
        boss.xGetLoginInfo(activity, info);
        succeed(info);
    }
}
