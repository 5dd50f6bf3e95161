/*
 * Turns the payment result that WeChat delivers to this activity into one of two abstract
 * callbacks for the app's subclass. Both the launch intent and any later intent go through the
 * same IWXAPI handler, which dispatches to onResp.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果界面(应用包名下的 wxapi.WXPayEntryActivity 继承它, 由微信启动).
 * initView: 先 initialize(), 再把微信带来的 Intent 交给 SDK; 支付回调 onResp:
 * errCode 0 -> notifyPaySucceed(), 其它 -> notifyPayfailed(errCode, errStr).
 * 不是微信发来的 Intent 不会回调.
 */
public abstract class XWXPayEntryActivity extends XActivity implements IWXAPIEventHandler {

    public IWXAPI iwxapi;

    @Override
    public void initView() {
        // Runs before handleIntent so that views the subclass sets up already exist when the
        // payment callback fires.
        initialize();
        // handleIntent 只读微信发来的 Intent, 不需要 appId (appId 只在注册和发起请求时用)
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it; this relies on the iwxapi
        // created in initView.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, so neither callback runs for them.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                notifyPaySucceed();
            } else {
                notifyPayfailed(resp.errCode, resp.errStr);
            }
        }
    }

    /**
     * 界面初始化, 在处理微信回调之前调用
     */
    public abstract void initialize();

    public abstract void notifyPaySucceed();

    public abstract void notifyPayfailed(int errorCode, String errorMessage);
}
