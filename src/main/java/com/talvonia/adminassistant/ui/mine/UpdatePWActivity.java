/*
 * Changes the user's password. A tap on bt_update reads the current password and two new entries
 * and checks them in order, stopping with a toast at the first failure. It then calls
 * apii.updatePWD. On success it saves the new password and restarts at LoginActivity with the task
 * cleared; on failure it shows the server's message.
 */
package com.talvonia.adminassistant.ui.mine;

import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.LoginActivity;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.base.entity.reset_password.Response_update_pwd;
import hyl.xsdk.sdk.api.android.utils.XRegexUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

/**
 * 修改密码
 */
public class UpdatePWActivity extends BaseActivity {

    @Override
    public void setView() {

        setXTitleBar_CenterText("修改密码");

    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_update_password;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_update};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_update:
                String currentPW = getStringByEditText(R.id.et_current_pw);/*原当前密码*/
                // The first new entry is final because the success callback saves it.
                final String new_pw1 = getStringByEditText(R.id.et_new_pw1);
                String new_pw2 = getStringByEditText(R.id.et_new_pw2);

                // The empty checks run first, so the length checks below never see empty text.
                if(TextUtils.isEmpty(currentPW)){
                    toast("密码不能为空.");return;
                }
                if(TextUtils.isEmpty(new_pw1)){
                    toast("密码不能为空.");return;
                }
                if(TextUtils.isEmpty(new_pw2)){
                    toast("密码不能为空.");return;
                }
                // Lengths 6 to 20 inclusive pass: "abc12" (5) fails, and 20 characters pass.
                if(new_pw1.length()<6||new_pw1.length()>20){
                    toast("输入密码长度不符.");return;
                }
                if(new_pw2.length()<6||new_pw2.length()>20){
                    toast("输入密码长度不符.");return;
                }

                // Only the two new entries go through XRegexUtils.isAz09; the current password
                // gets no length or character check.
                if(!XRegexUtils.isAz09(new_pw1)||!XRegexUtils.isAz09(new_pw2) ){
                    toast("请输入输入字母或数字.");return;
                }

                // The match is checked last, so two entries that differ but are each valid reach
                // this message.
                if(!new_pw1.equals(new_pw2)){
                    toast("输入新密码2次不一样.");return;
                }


                // The loading indicator stays up until one of the two callbacks hides it.
                showLoad();
                apii.updatePWD(this, currentPW, new_pw1, new_pw2,
                        new XResponseListener<Response_update_pwd>(){
                            @Override
                            public void succeed(Response_update_pwd response_update_pwd) {
                                hideLoad();
                                toast("修改密码成功.");
                                /*保存密码*/
                                apii.saveAndInitIsSaveLoginPassword(apii.isXSaveLoginPassword(), new_pw1);

                                // The task is cleared and LoginActivity opens with this activity's
                                // in and out animations.
                                api.startActivityClearAndNewTaskWithAnim(activity
                                        , LoginActivity.class
                                        , initAnimOfActivityIn()
                                        , initAnimOfActivityOut());
                            }

                            @Override
                            public void failed(int errorCode, String errorMsg) {
                                hideLoad();
                                // Failure keeps the screen and the typed fields, showing only the
                                // server's message.
                                toast(errorMsg);
                            }
                });

                break;
        }
    }
}
