package hyl.xsdk.sdk.api.operation.base;

import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.view.activity.XActivity;

/**
 * Api测试专用设置url
 * 
 */
public class XApiTestChangeUrlActivity extends XActivity {

	@Override
	public int getContentView() {
		return R.layout.demo_activity_api_test_change_url;
	}

	@Override
	public void initView() {
		setXTitleBar_CenterText("Api测试专用设置url");
	}

	@Override
	public int[] getOnClickListenerViewIds() {
		// Only bt_ok is listed, so onClick only has to handle that one id.
		return new int[] {R.id.bt_ok};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_ok) {
			String hostUrl = getStringByEditText(R.id.et_host_url);
			String serverUrl = getStringByEditText(R.id.et_server_url);
			String zuulUrl = getStringByEditText(R.id.et_zuul_url);
			if (!XStringUtils.isEmpty(hostUrl) && !hostUrl.startsWith("http")) {
				hostUrl = "http://" + hostUrl;
			}
			if (!XStringUtils.isEmpty(serverUrl) && !serverUrl.startsWith("http")) {
				serverUrl = "http://" + serverUrl;
			}
			if (!XStringUtils.isEmpty(zuulUrl) && !zuulUrl.startsWith("http")) {
				zuulUrl = "http://" + zuulUrl;
			}

			XSharePreferencesUtils.saveString(XConstants.ApiTestHostUrl, hostUrl);
			XSharePreferencesUtils.saveString(XConstants.ApiTestServerUrl, serverUrl);
			XSharePreferencesUtils.saveString(XConstants.ApiTestZuulUrl, zuulUrl);

			// The activity closes only after all three values are written.
			finish();
		}
	}
}
