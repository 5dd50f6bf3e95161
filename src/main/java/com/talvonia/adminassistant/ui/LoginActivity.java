/*
 * Login screen. setView fills in the saved account and password, sets the remember-password icon
 * from whether a password was saved, starts the app update check and requests permissions. Clicks
 * open password recovery, switch the remember flag, switch password visibility, or log in. A
 * successful login stores the session through saveAndInitAllLogInfo using the current remember
 * flag and puts the response in MyApplication.responseLogin. It then opens UpdatePWActivity when
 * needChangePwd is 1, and IndexActivity otherwise.
 */
package com.talvonia.adminassistant.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.mine.UpdatePWActivity;

import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class LoginActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, Android_API.PermissionGrant {


    public int getContentView() {
        return R.layout.a_activity_login;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_login, R.id.tv_is_auto_login, R.id.iv_is_show_password, R.id.tv_forgotpwd};
    }

    int key;
    int keyActionId;
    /**
     * Set in setView from whether a password was saved, flipped by tv_is_auto_login, and read
     * again when the login response arrives.
     */
    boolean isSavePWD;
    /**
     * Starts false, matching the hidden password field; each tap on the eye icon flips it together
     * with the icon and the field.
     */
    boolean isShowPassword;

    @Override
    public void setView() {
        setXTitleBar_CenterText("用户登录");
        setXTitleBar_HideLeft();

        //登录帐号
        String user_save = apii.getXLoginName();
        //登录密码
        String password_save = apii.getXLoginPassword();
        setEditText(R.id.et_login_user, user_save);
        setEditText(R.id.et_login_password, password_save);
        // Moves the cursor to the end of the filled-in account; user_save must be non-null here
        // because length() is called on it.
        getEditText(R.id.et_login_user).setSelection(user_save.length());
        //自动登录&&记住密码 的显示
        if (TextUtils.isEmpty(password_save)) {
            isSavePWD = false;
            setTextViewDrawable(R.id.tv_is_auto_login, R.mipmap.jizhumima_normal, 0, 0, 0);
        } else {
            isSavePWD = true;
            setTextViewDrawable(R.id.tv_is_auto_login, R.mipmap.jizhumima_hight, 0, 0, 0);
        }

        //检查app版本更新
        apii.checkForUpdateApp();

        // This activity is passed as both the activity and the PermissionGrant callback; system
        // results reach onRequestPermissionsResult, which hands them back to api.
        api.requestMultiPermissions(this, this);
    }


    @Override
    public void onClick(View v) {
        // Unlike the two password screens, this switch does not call super.onClick first, so only
        // the cases below react to these ids.
        switch (v.getId()) {
            case R.id.tv_forgotpwd://忘记密码
                api.startActivitySerializable(LoginActivity.this, ForgotPWDActivity.class, false);
                break;
            case R.id.tv_is_auto_login://记住密码&&自动登录
                if (isSavePWD) {
                    isSavePWD = false;
                    setTextViewDrawable(R.id.tv_is_auto_login, R.mipmap.jizhumima_normal, 0, 0, 0);
                } else {
                    isSavePWD = true;
                    setTextViewDrawable(R.id.tv_is_auto_login, R.mipmap.jizhumima_hight, 0, 0, 0);
                }
                break;
            case R.id.iv_is_show_password://是否显示密码
                // The flag, the icon and the field's input mode change together, so the icon
                // always reflects whether the password is readable.
                if (isShowPassword) {
                    isShowPassword = false;
                    L.sdk("isShowPassword=" + isShowPassword);
                    setImageView(R.id.iv_is_show_password, R.mipmap.mimaxianshi_normal);
                    api.setHidePasswordForEditText(getEditText(R.id.et_login_password));
                } else {
                    isShowPassword = true;
                    L.sdk("isShowPassword=" + isShowPassword);
                    setImageView(R.id.iv_is_show_password, R.mipmap.mimabuxinashi_normal);
                    api.setShowPasswordForEditText(getEditText(R.id.et_login_password));
                }
                break;
            case R.id.bt_login://登录
                // These are final so the callback can capture them and pass the exact submitted
                // credentials to saveAndInitAllLogInfo.
                final String user = getStringByEditText(R.id.et_login_user);
                final String pwd = getStringByEditText(R.id.et_login_password);
                if (TextUtils.isEmpty(user)) {
                    toast("请输入登录账号.");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toast("请输入登录密码.");
                    return;
                }

                showLoad();
                apii.login(this, user, pwd, new XResponseListener<Response_Login>() {
                    @Override
                    public void succeed(Response_Login response) {
                        hideLoad();
                        // isSavePWD is read when the response arrives, not when the button was
                        // pressed, so switching the checkbox during the request changes what is
                        // saved.
                        apii.saveAndInitAllLogInfo(XJsonUtils.obj2String(response), response.DataLine.serverAddress, response.DataLine.zuulServerAddress, response.DataLine.tokenId, isSavePWD,false, user, pwd);
                        MyApplication.responseLogin = response;
                        // Only the value 1 forces the change-password screen, which gets the title
                        // "修改密码" as its extra; 0 or any other value goes straight to
                        // IndexActivity.
                        if (response.DataLine.needChangePwd == 1) {//强制修改密码
                            api.startActivitySerializable(LoginActivity.this, UpdatePWActivity.class, false, "修改密码");
                        } else {
                            api.startActivitySerializable(LoginActivity.this, IndexActivity.class, true);
                        }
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

    //=================权限回调
    @Override
    public void onPermissionGranted(int requestCode) {
        // Only logs the request code; nothing here depends on which permission was granted.
        L.sdk("onPermissionGranted=" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this as the PermissionGrant so api can report granted requests through
        // onPermissionGranted.
        api.requestPermissionsResult(requestCode, permissions, grantResults,this);
    }
}
