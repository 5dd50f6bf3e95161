/*
 * Drives ScanActivity by posting the "zxing" event instead of running a real camera decode. It
 * checks that a URL wrapping a known code and an unknown code each show the scan-again toast
 * without opening anything. A known goods code must finish the scan screen and open the detail
 * page loading that goods' URL.
 */
package com.talvonia.adminassistant.ui;

import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.talvonia.adminassistant.ui.web.FLGoodsDetalWebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;

/** Scan: a read code (the "zxing" event the scanner fragment posts) opens that goods' detail page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends ApiTestSupport {

    /**
     * Builds the same event the scanner fragment posts, with the read text in obj.
     */
    private static void scanned(String code) {
        XEvent_EventBus event = new XEvent_EventBus("zxing");
        event.obj = code;
        XEventBusUtils.postEvent(event);
    }

    @Test
    public void aScannedGoodsCodeOpensItsDetailPageAndOthersAskToScanAgain() {
        logIn();
        // a back camera the scanner's BarcodeView opens, and the permission it needs
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        String again = "所扫描的商品不存在，请重新扫描.";
        // A URL that merely ends in a known code is rejected at once, so the toast can be checked
        // with no waiting.
        scanned("https://example.com/" + COLA);
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        // Cleared so the next wait sees only a toast raised by the unknown code.
        ShadowToast.reset();
        // An unknown code needs a server lookup first, so the toast arrives later.
        scanned("6900000000999");
        idleUntil(() -> again.equals(ShadowToast.getTextOfLatestToast()));
        // The extra 200 ms gives a late screen start time to show up before checking that none
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(scan).getNextStartedActivity());

        scanned(COLA);
        // A known code finishes the scan screen as it opens the detail page.
        idleUntil(scan::isFinishing);
        FLGoodsDetalWebViewActivity detail = Robolectric.buildActivity(FLGoodsDetalWebViewActivity.class,
                next(scan, FLGoodsDetalWebViewActivity.class)).setup().get();
        // Only the path and query are checked, since the host comes from the app's configuration.
        assertTrue(shadowOf(detail.webView).getLastLoadedUrl()
                .endsWith("/appAssistant/product_Details.html?itemId=" + COLA));
        assertFalse(detail.isFinishing());
    }
}
