/*
 * Checks the login calls of the shared API and of a second API built for another app type, against
 * the stub server.
 */
package hyl.xreabam_operation_api.admin_assistant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaFactory;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xreabam_operation_api.base.entity.login.Response_loginInfo;

/** The login-level calls of TalvoniaOperationAPI against the stub shop server, where no screen test takes them. */
@RunWith(RobolectricTestRunner.class)
public class LoginLevelApiTest extends ApiTestSupport {

    @Test
    public void aWrongPasswordReachesFailedWithTheServersMessage() {
        // The server's message for the wrong password reaches the listener's failed.
        assertEquals("账号或密码错误", fails(a -> apii.login(activity, USER, "654321", a)));
    }

    @Test
    public void anotherAppTypesApiLogsInThenMakesALoggedInCall() {
        // A separate API object with its own config for that app type, made by the factory.
        TalvoniaOperationAPI boss = TalvoniaFactory.getOperationApi(activity.getApplication(), "店务助手",
                (TalvoniaConfig) TalvoniaConfig.build("店务助手"));
        Answer<Response_Login> login = new Answer<>();
        boss.xlogin(activity, USER, PASSWORD, "4", "sma", null, login);
        Response_Login r = succeed(login);
        // The token is saved first because xGetLoginInfo is a logged-in call.
        boss.saveAndInitAllLogInfo("", r.DataLine.serverAddress, null, r.DataLine.tokenId, false, false, USER, "");

        Answer<Response_loginInfo> info = new Answer<>();
        boss.xGetLoginInfo(activity, info);
        succeed(info);
    }
}
