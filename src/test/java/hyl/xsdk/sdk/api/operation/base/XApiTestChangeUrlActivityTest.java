/*
 * Checks under Robolectric that the URLs typed into XApiTestChangeUrlActivity steer the API
 * client. typeUrls fills both fields and clicks OK, and goodsTypes calls getHYGoodsTypeList and
 * blocks on its answer. Each test then compares the outcome against the stub server from
 * ApiTestSupport. The first test sends login to a dead address, then types a host without its
 * scheme. The second points only the server URL at a dead port, then clears it.
 */
package hyl.xsdk.sdk.api.operation.base;

import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_type_list;
import hyl.xsdk.R;

/** The API-test URL screen: the host/server URLs typed there are what the API calls next. */
@RunWith(RobolectricTestRunner.class)
public class XApiTestChangeUrlActivityTest extends ApiTestSupport {

    /** Types the URLs into the screen and clicks its OK. */
    private void typeUrls(String host, String serverUrl) {
        XApiTestChangeUrlActivity screen = Robolectric.buildActivity(XApiTestChangeUrlActivity.class).setup().get();
        type(screen, R.id.et_host_url, host);
        type(screen, R.id.et_server_url, serverUrl);
        screen.findViewById(R.id.bt_ok).performClick();
        // isFinishing proves the OK click was taken and closed the screen before the next API call
        // runs.
        assertTrue(screen.isFinishing());
    }

    private Answer<Response_huoyuan_goods_type_list> goodsTypes() {
        Answer<Response_huoyuan_goods_type_list> answer = new Answer<>();
        apii.getHYGoodsTypeList(activity, answer);
        return await(answer);
    }

    private static String closedUrl() throws IOException {
        // Port 0 lets the OS pick a free port, and try-with-resources closes the socket on return,
        // so the URL names a localhost port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    @Test
    public void wrongUrlFails_thenTheServersUrlTypedWithoutSchemeReachesIt() throws IOException {
        String wrong = closedUrl();
        typeUrls(wrong, wrong);
        fails(a -> apii.login(activity, USER, PASSWORD, a));
        synchronized (server.state()) {
            // No token on the server proves the failed login never reached it.
            assertTrue(server.state().tokens.isEmpty());
        }

        typeUrls(server.url().replace("http://", ""), server.url());
        assertEquals(server.url(), apii.getXHostUrl());
        logIn();
        assertTrue(goodsTypes().ok);
    }

    @Test
    public void typedServerUrlGoesBeforeTheLoginsAddress_anEmptyOneGivesItBack() throws IOException {
        // The host is good and only the server URL is dead, yet login passes and the goods call
        // fails. So the goods call goes to the typed server URL, not to the login's address.
        typeUrls(server.url(), closedUrl());
        logIn();
        assertFalse(goodsTypes().ok);

        typeUrls(server.url(), "");
        assertEquals(server.url(), apii.getXServerUrl());
        assertTrue(goodsTypes().ok);
    }
}
