/*
 * First step of password recovery. The code button sends the typed phone number to getSMSCode, and
 * the next button sends the phone and code to findForgotPWD. On success, the whole
 * Response_toFindForgotPWD is handed to ForgotPWD_resetActivity, which takes the ucode and vcode
 * for the reset. Every request shows the loading indicator and hides it in both callbacks, and
 * server messages are shown with toast.
 */
package com.talvonia.adminassistant.ui;

import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.base.entity.get_sms_code.Response_Get_SMS_Code;
import hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd.Response_toFindForgotPWD;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class ForgotPWDActivity extends BaseActivity {

    @Override
    public void setView() {
        setXTitleBar_CenterText("找回密码");
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_forgot_pwd;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // Only these two ids are wired to this listener, so onClick needs no default branch.
        return new int[]{R.id.tv_get_sms_code,R.id.bt_next};
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the id switch, as in the reset screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_get_sms_code:
                String phone = getStringByEditText(R.id.et_phone);
                // TextUtils.isEmpty covers both null and "", so either one stops the request
                // before any loading is shown.
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号码.");
                    return;
                }

                showLoad();
                apii.getSMSCode(this, phone, "F", new XResponseListener<Response_Get_SMS_Code>() {
                    @Override
                    public void succeed(Response_Get_SMS_Code response) {
                        // hideLoad is called in each callback; leaving it out of one path would
                        // leave the loading indicator up after that response.
                        hideLoad();
                        toast(response.ResultString);
                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        hideLoad();
                        toast(msg);
                    }
                });

                break;
            case R.id.bt_next:
                // The phone is read again instead of reused from the code request, so this step
                // works even if the code button was never tapped in this session; the server
                // decides whether phone and code match.
                String phone2 = getStringByEditText(R.id.et_phone);
                String code = getStringByEditText(R.id.et_sms_code);
                if (TextUtils.isEmpty(phone2)) {
                    toast("请输入手机号码.");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast("请输入手机验证码.");
                    return;
                }

                showLoad();
                apii.findForgotPWD(this, phone2, code, new XResponseListener<Response_toFindForgotPWD>() {
                    @Override
                    public void succeed(final Response_toFindForgotPWD response) {
                        hideLoad();
                        // The response object is passed as the serializable extra, and
                        // ForgotPWD_resetActivity reads it back under the key "0".
                        api.startActivitySerializable(ForgotPWDActivity.this,ForgotPWD_resetActivity.class,false,response);

                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        hideLoad();
                        toast(msg);
                    }
                });
                break;
        }
    }
}
