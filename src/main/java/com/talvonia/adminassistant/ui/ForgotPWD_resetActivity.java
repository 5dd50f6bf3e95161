/*
 * Second step of password recovery. It takes the Response_toFindForgotPWD passed from
 * ForgotPWDActivity and checks the two password fields. It then calls resetPWD with both passwords
 * and that response's ucode and vcode, and on success opens LoginActivity. The checks run in a
 * fixed order, and the first failing one shows its message and stops.
 */
package com.talvonia.adminassistant.ui;

import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.base.entity.reset_password.Response_reset_pwd;
import hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd.Response_toFindForgotPWD;
import hyl.xsdk.sdk.api.android.utils.XRegexUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class ForgotPWD_resetActivity extends BaseActivity {
    Response_toFindForgotPWD response_toFindForgotPWD;

    @Override
    public void setView() {
        setXTitleBar_CenterText("重置密码");
        // 0+"" evaluates to the key "0"; the field is null when no such extra exists, which
        // onClick checks first.
        response_toFindForgotPWD = (Response_toFindForgotPWD) getIntent().getSerializableExtra(0+"");
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_forgot_reset_pwd;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_ok};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_ok:
                // Without the extra there is no ucode or vcode to send, so the tap is ignored with
                // no message.
                if (response_toFindForgotPWD == null) return;
                //验证
                String newpwd = getStringByEditText(R.id.et_new_pwd);
                String renewpwd = getStringByEditText(R.id.et_new_pwd2);

                if (TextUtils.isEmpty(newpwd)) {
                    toast("请输入新密码.");
                    return;
                }
                if (TextUtils.isEmpty(renewpwd)) {
                    toast("请重新输入新密码.");
                    return;
                }

                // The bounds are inclusive: 6 or 20 characters pass, and 5 or 21 fail. Both fields
                // are checked, so "abc123" against "abc12" stops here with the length message, not
                // the mismatch message.
                if (newpwd.length()<6||newpwd.length()>20||renewpwd.length()<6||renewpwd.length()>20){
                    toast("新密码的长度只能6~20位范围内.");
                    return;
                }

                // Runs before the equality check, so "abc12!" typed twice fails here even though
                // both entries match.
                if (!XRegexUtils.isAz09(newpwd)||!XRegexUtils.isAz09(renewpwd)){
                    toast("请输入输入字母或数字.");
                    return;
                }

                // Equality is checked last, so it only compares values that already passed the
                // empty, length and character checks.
                if (!newpwd.equals(renewpwd)) {
                    toast("两次输入新密码不相同.请清新输入");
                    return;
                }


                showLoad();
                // Both entries are sent even though they are equal by now; the ucode and vcode
                // from the first step tie the reset to the verified phone.
                apii.resetPWD(this, newpwd, renewpwd, response_toFindForgotPWD.ucode, response_toFindForgotPWD.vcode, new XResponseListener<Response_reset_pwd>() {
                    @Override
                    public void succeed(Response_reset_pwd response) {
                        hideLoad();
                        api.startActivitySerializable(ForgotPWD_resetActivity.this,LoginActivity.class,true);
                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        // On failure the user stays on this screen with the fields filled and can
                        // retry without repeating the SMS step.
                        hideLoad();
                        toast(msg);
                    }
                });
                break;
        }
    }
}
