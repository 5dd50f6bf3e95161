/*
 * Drives the favourites screens against the stub shop server: opening the list from the mine tab,
 * the goods detail web page adding a favourite through its JavaScript bridge, paging past a failed
 * page, and the empty and logged-out cases. The list activity and SCGoodsFragment page the same
 * way, and both are checked with failThenAskAgain. Changes made on the server between steps reach
 * the screens through a reload, triggered by returning from the detail page or by
 * restartToGetFristPage.
 */
package com.talvonia.adminassistant.ui.shoucang;

import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.row;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.web.ShouChangDetalWebViewActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Bean_shoucangList;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_list;
import hyl.xsdk.sdk.api.android.webview.XJSInterfaseObject;

/** My favourites: the list from the server, a goods detail page that adds one, the empty and failed list. */
@RunWith(RobolectricTestRunner.class)
public class ShouCangScreensTest extends ApiTestSupport {

    @Before
    public void logInFirst() {
        logIn();
    }

    private static String name(ShouCangActivity list, int position) {
        // Reads the name shown on the row at that adapter position.
        return text(row(list.recyclerview, position), R.id.tv_gooditem_name);
    }

    /** What the goods page's script does to keep a goods: calls the server with the address and token the bridge gives. */
    private static void pageAddsFavourite(XJSInterfaseObject bridge, String itemId) throws IOException {
        // The bridge's first data string serves as the server's base address and its second as the
        // tokenId header, so the page reaches the same server and session as the app.
        HttpURLConnection c = (HttpURLConnection) new URL(bridge.getDataString1() + "/app/Favorite/Add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("tokenId", bridge.getDataString2());
        try (OutputStream out = c.getOutputStream()) {
            // The goods ids go in the esIds array, with MItem as the kind of favourite, the same
            // kind the list asks for.
            out.write(("{\"esIds\":[\"" + itemId + "\"],\"esType\":\"MItem\"}").getBytes(UTF_8));
        }
        // A ResultInt of 0 in the reply marks success.
        assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"ResultInt\":0"));
    }

    @Test
    public void fromTheMineTab_newestFirst_theDetailPageAddsOne_andBackReloadsTheList() throws IOException {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The fifth footer button opens the mine tab; idling lets it appear before its favourites
        // entry is tapped.
        index.findViewById(R.id.layout_xfooterbar_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.layout_shoucang).performClick();
        ShouCangActivity list = Robolectric.buildActivity(ShouCangActivity.class, next(index)).setup().get();
        idleUntil(() -> list.adapter.getItemCount() == 2);
        // Newest first: the seeded pistachios come before the cola.
        assertEquals("开心果 500g×6", name(list, 0));
        assertEquals("120.0", text(row(list.recyclerview, 0), R.id.tv_goodprice));
        assertEquals("可乐 330ml×24", name(list, 1));

        row(list.recyclerview, 1).performClick();
        Intent intent = next(list);
        ShouChangDetalWebViewActivity detail =
                Robolectric.buildActivity(ShouChangDetalWebViewActivity.class, intent).setup().get();
        // The detail page is the server's H5 product page for the tapped goods, since
        // ApiTestSupport points URL_H5 at the stub server.
        assertTrue(shadowOf(detail.webView).getLastLoadedUrl().endsWith("/appAssistant/product_Details.html?itemId=" + COLA));
        pageAddsFavourite((XJSInterfaseObject) shadowOf(detail.webView).getJavascriptInterface("android"), "6900000000035");
        detail.onBackPressed();
        // Back reloads the list, and the juice just kept now leads it among three rows.
        idleUntil(() -> list.adapter.getItemCount() == 3);
        assertEquals("橙汁 1L×12", name(list, 0));
    }

    @Test
    public void aPageThatFailedToComeLoadsOnTheNextScroll_inTheListAndTheListToRemoveFrom() {
        // One favourite per page, so the second needs a second request.
        server.setPageSize(1);
        ShouCangActivity list = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
        idleUntil(() -> list.adapter.getItemCount() == 1);
        failThenAskAgain(list::update); // update() is what scrolling to the end does
        idleUntil(() -> list.adapter.getItemCount() == 2);
        assertEquals("可乐 330ml×24", name(list, 1));

        SCGoodsFragment goods = new SCGoodsFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so it starts loading before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        idleUntil(() -> goods.adapter.getItemCount() == 1);
        failThenAskAgain(goods::update);
        idleUntil(() -> goods.adapter.getItemCount() == 2);
        // The fragment's own list holds both, not only its adapter's count.
        assertEquals(2, goods.list.size());
    }

    @Test
    public void noFavouritesShowsItsMessage_andAFailedAnswerShowsTheServersMessage() {
        // Removes, through the API, every favourite the first page holds, so the screen opens with
        // none.
        Response_shoucang_list kept = ok(a -> apii.shouCangList(activity, 1, "MItem", a));
        List<String> ids = new ArrayList<>();
        for (Bean_shoucangList f : kept.DataLine) {
            ids.add(f.id);
        }
        ok(a -> apii.delShouCang(activity, ids, a));

        ShouCangActivity list = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
        idleUntil(() -> list.layout_noData.getVisibility() == View.VISIBLE);
        // The empty state shows its message in place of the list.
        assertEquals("您还没有商品收藏", text(list.layout_noData, R.id.tv_message));
        assertEquals(View.GONE, list.recyclerview.getVisibility());

        synchronized (server.state()) {
            // Clearing the server's tokens ends the session, so the refresh is refused and the
            // server's message is toasted.
            server.state().tokens.clear();
        }
        list.restartToGetFristPage(); // pull to refresh
        idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
