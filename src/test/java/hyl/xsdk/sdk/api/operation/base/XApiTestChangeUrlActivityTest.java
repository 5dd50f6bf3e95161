package hyl.xsdk.sdk.api.operation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_type_list;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xsdk.R;

/** The API-test URL screen: the host/server URLs typed there are what the API calls next. */
@RunWith(RobolectricTestRunner.class)
public class XApiTestChangeUrlActivityTest extends ApiTestSupport {

    /** Types the URLs into the screen and clicks its OK. */
    private void typeUrls(String host, String serverUrl) {
        XApiTestChangeUrlActivity screen = Robolectric.buildActivity(XApiTestChangeUrlActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_host_url)).setText(host);
        ((EditText) screen.findViewById(R.id.et_server_url)).setText(serverUrl);
        screen.findViewById(R.id.bt_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    private Answer<Response_Login> login() {
        Answer<Response_Login> answer = new Answer<>();
        apii.login(activity, USER, PASSWORD, answer);
        return await(answer);
    }

    private Answer<Response_huoyuan_goods_type_list> goodsTypes() {
        Answer<Response_huoyuan_goods_type_list> answer = new Answer<>();
        apii.getHYGoodsTypeList(activity, answer);
        return await(answer);
    }

    private static String closedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    @Test
    public void wrongUrlFails_thenTheServersUrlTypedWithoutSchemeReachesIt() throws IOException {
        String wrong = closedUrl();
        typeUrls(wrong, wrong);
        assertFalse(login().ok);
        assertTrue(server.state().tokens.isEmpty());

        typeUrls(server.url().replace("http://", ""), server.url());
        assertEquals(server.url(), apii.getXHostUrl());
        Answer<Response_Login> login = login();
        assertTrue(login.msg, login.ok);
        apii.saveAndInitAllLogInfo("", login.response.DataLine.serverAddress, login.response.DataLine.zuulServerAddress,
                login.response.DataLine.tokenId, false, false, USER, PASSWORD);
        assertTrue(goodsTypes().ok);
    }

    @Test
    public void typedServerUrlGoesBeforeTheLoginsAddress_anEmptyOneGivesItBack() throws IOException {
        typeUrls(server.url(), closedUrl());
        Answer<Response_Login> login = login();
        assertTrue(login.msg, login.ok);
        apii.saveAndInitAllLogInfo("", login.response.DataLine.serverAddress, login.response.DataLine.zuulServerAddress,
                login.response.DataLine.tokenId, false, false, USER, PASSWORD);
        assertFalse(goodsTypes().ok);

        typeUrls(server.url(), "");
        assertEquals(server.url(), apii.getXServerUrl());
        assertTrue(goodsTypes().ok);
    }
}
