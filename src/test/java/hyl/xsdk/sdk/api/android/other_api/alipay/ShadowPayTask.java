package hyl.xsdk.sdk.api.android.other_api.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Alipay's PayTask in the tests (robolectric.properties): there is no Alipay app or network here, so every payment
 * ends as the SDK ends it offline (6002, network error) at once, and the real SDK sends nothing out.
 */
@Implements(PayTask.class)
public class ShadowPayTask {

    @Implementation
    protected void __constructor__(Activity activity) {
    }

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        return result;
    }
}
