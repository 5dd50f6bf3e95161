/*
 * Drives XActivity_ChineseAreaAddress under Robolectric by calling its onItemSelected directly
 * with the wheel, name and row a turned wheel would report. It then reads the intent the screen
 * sets as its result on OK. Province, city and district travel under the extras "0", "1" and "2",
 * the same keys the opening intent uses to preselect a choice. The tests check that a new province
 * resets the lower wheels, that a preselection and a turned district come back, and that cancel
 * leaves no intent.
 */
package hyl.xsdk.sdk.framework.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xsdk.R;

/** The province/city/district picker the address screen opens (its result shown there: UserAddressScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class XActivity_ChineseAreaAddressTest extends ApiTestSupport {

    private XActivity_ChineseAreaAddress open(Intent intent) {
        XActivity_ChineseAreaAddress picker = Robolectric.buildActivity(XActivity_ChineseAreaAddress.class, intent)
                .setup().get();
        // This runs whatever was queued on the main looper during setup before the test touches
        // the wheels.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** What the wheel reports to the screen when the user turns it to that row. */
    private static void pick(XActivity_ChineseAreaAddress picker, WheelPicker wheel, String name, int position) {
        // Touch handling on the wheel is skipped, and the screen gets exactly the name and row a
        // selection would report.
        picker.onItemSelected(wheel, name, position);
    }

    private static Intent okResult(XActivity_ChineseAreaAddress picker) {
        picker.findViewById(R.id.tv_ok).performClick();
        // RESULT_OK is checked first so that a cancelled screen cannot pass as an OK with an empty
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void aNewProvinceResetsCityAndDistrictToItsFirst() {
        XActivity_ChineseAreaAddress picker = open(null);
        pick(picker, picker.wp_sheng, "广东省", 1);
        pick(picker, picker.wp_shi, "佛山市", 2);
        // Province row 1, then city row 2, then province row 2. The expected 杭州市 and 上城区 are the
        // new province's first city and district, so the 佛山市 choice does not carry over.
        pick(picker, picker.wp_sheng, "浙江省", 2);
        Intent result = okResult(picker);
        assertEquals("浙江省", result.getStringExtra("0"));
        assertEquals("杭州市", result.getStringExtra("1"));
        assertEquals("上城区", result.getStringExtra("2"));
    }

    @Test
    public void thePreviousChoiceStaysChosen_aTurnedDistrictIsReturned_cancelReturnsNothing() {
        Intent intent = new Intent().putExtra("0", "四川省").putExtra("1", "绵阳市").putExtra("2", "游仙区");
        Intent result = okResult(open(intent));
        assertEquals("四川省", result.getStringExtra("0"));
        assertEquals("绵阳市", result.getStringExtra("1"));
        assertEquals("游仙区", result.getStringExtra("2"));

        // A fresh screen with the same preselection; turning only the district to row 0 must leave
        // the city as it was sent.
        XActivity_ChineseAreaAddress district = open(intent);
        pick(district, district.wp_qu, "涪城区", 0);
        result = okResult(district);
        assertEquals("绵阳市", result.getStringExtra("1"));
        assertEquals("涪城区", result.getStringExtra("2"));

        XActivity_ChineseAreaAddress cancelled = open(intent);
        // Cancel finishes with RESULT_CANCELED and no intent, so nothing reaches the caller.
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
