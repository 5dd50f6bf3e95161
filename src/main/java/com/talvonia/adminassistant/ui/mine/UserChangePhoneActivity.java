/*
 * Drives the phone-number change screen, and one onClick switch handles clicks on the two SMS
 * buttons, the next and confirm buttons and the title-bar back icon. Each SMS button runs its own
 * 60-second countdown through mHandler: message 0 with time1 and isCanClick1 serves the old
 * number, and message 1 with time2 and isCanClick2 serves the new one. The vcode stored by the
 * next step is the only state linking step one to step two, so bt_ok depends on bt_next having
 * succeeded first. Finishing a step or leaving the screen stops the matching countdown through
 * cleanHandler1 or cleanHandler2.
 */
package com.talvonia.adminassistant.ui.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.LoginActivity;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_bind_new_phone;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_check_old_phone;
import hyl.xreabam_operation_api.base.entity.get_sms_code.Response_Get_SMS_Code;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

/**
 * Two-step number change. The old number is proven with an SMS code, which yields a vcode. The new
 * number is then bound with its own SMS code plus that vcode. Step one shows layout_old_phone and step
 * two shows layout_new_phone.
 */
public class UserChangePhoneActivity extends BaseActivity {


    @Override
    public void setView() {
        setXTitleBar_CenterText("改绑手机号");
        getItemView(R.id.layout_old_phone).setVisibility(View.VISIBLE);
        getItemView(R.id.layout_new_phone).setVisibility(View.GONE);
        // The old number is never typed in: it is taken from the login response cached on
        // MyApplication and kept in oldPhone for both the SMS request and the check call.
        setTextView(R.id.tv_old_phone, oldPhone = MyApplication.responseLogin.DataLine.userCode);
    }

    String oldPhone;
    /**
     * Token returned by checkOldPhone; it stays null until step one succeeds, and bindNewPhone
     * sends whatever it holds.
     */
    String vcode;

    @Override
    public int getContentView() {
        return R.layout.a_activity_user_change_phone;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.tv_get_sms_code,R.id.tv_get_new_sms_code,
                R.id.bt_next,R.id.bt_ok};
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms_code:
                // isCanClick1 is cleared only after the server accepts the request, so a failed
                // request leaves the button usable and starts no countdown.
                if(isCanClick1){
                    showLoad();
                    apii.getSMSCode(this, oldPhone, "R", new XResponseListener<Response_Get_SMS_Code>() {
                        @Override
                        public void succeed(Response_Get_SMS_Code response) {
                            hideLoad();
                            isCanClick1=false;
                            // Starts the countdown: message 0 is handled at once, showing 59, and
                            // then reposts itself every second.
                            time1=60;
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });
                }else{
                    toast("请稍后再点击获取.");
                }
                break;
            case R.id.tv_get_new_sms_code:
                // The new number is read on every click, so the code goes to whatever the field
                // holds at that moment; only emptiness is checked.
                String newPhone=getStringByEditText(R.id.et_new_phone);
                if(TextUtils.isEmpty(newPhone)){
                    toast("请输入新手机号.");
                    return;
                }
                if(isCanClick2){
                    showLoad();
                    apii.getSMSCode(this, newPhone, "R", new XResponseListener<Response_Get_SMS_Code>() {
                        @Override
                        public void succeed(Response_Get_SMS_Code response) {
                            hideLoad();
                            isCanClick2=false;
                            time2=60;
                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });
                }else{
                    toast("请稍后再点击获取.");
                }
                break;
            case R.id.bt_next:
                String oldCode=getStringByEditText(R.id.et_sms_code);
                if(TextUtils.isEmpty(oldCode)){
                    toast("请输入验证码.");
                    return;
                }
                showLoad();
                apii.checkOldPhone(this, oldPhone, oldCode, new XResponseListener<Response_check_old_phone>() {
                    @Override
                    public void succeed(Response_check_old_phone response) {
                        hideLoad();
                        // A null response hides the loader but neither advances nor shows a
                        // message, so the user stays on step one.
                        if(response!=null){
                            // Stopping the old-number countdown here resets its label, so going
                            // back to step one later shows a ready button.
                            cleanHandler1();
                            vcode=response.vcode;
                            getItemView(R.id.layout_old_phone).setVisibility(View.GONE);
                            getItemView(R.id.layout_new_phone).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
                break;
            case R.id.bt_ok:
                String newSMSCode=getStringByEditText(R.id.et_new_sms_code);
                String newPhone1=getStringByEditText(R.id.et_new_phone);
                // The number is checked before the code, so when both are empty only the number
                // prompt appears.
                if(TextUtils.isEmpty(newPhone1)){
                    toast("请输入新手机号.");
                    return;
                }
                if(TextUtils.isEmpty(newSMSCode)){
                    toast("请输入验证码.");
                    return;
                }
                showLoad();
                // vcode comes from step one, while the number and code are read again from the
                // fields rather than reused from the SMS request.
                apii.bindNewPhone(this, newPhone1, newSMSCode, vcode, new XResponseListener<Response_bind_new_phone>() {
                    @Override
                    public void succeed(Response_bind_new_phone response) {
                        hideLoad();
                        cleanHandler2();
                        api.startActivityClearAndNewTaskSerializable(LoginActivity.class);
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
                break;
            case R.id.x_titlebar_left_iv:
                // Title-bar back depends on the step. On step one it stops both countdowns and
                // closes. On step two it only swaps the layouts back, which keeps vcode and any
                // running new-number countdown.
                if(getItemView(R.id.layout_new_phone).getVisibility()==View.GONE){
                    cleanHandler1();
                    cleanHandler2();
                    finish();
                }else{
                    getItemView(R.id.layout_old_phone).setVisibility(View.VISIBLE);
                    getItemView(R.id.layout_new_phone).setVisibility(View.GONE);

                }
                break;
        }
    }

    boolean isCanClick1 = true;
    int time1 = 60;

    boolean isCanClick2 = true;
    int time2=60;

    /**
     * Both countdowns share this handler and are told apart by msg.what. Trace for message 0:
     * time1 starts at 60, and each tick decrements it, shows the value and reposts, so the label
     * runs from 59 down to 0 over about 59 seconds. The next tick sees 0, restores the label,
     * resets time1 to 60 and re-enables the button, roughly 60 seconds after the code was sent.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(time1!=0){
                        time1--;
                        setTextView(R.id.tv_get_sms_code,time1+"秒重获");
                        mHandler.sendEmptyMessageDelayed(0,1000);
                    }else{
                        isCanClick1=true;
                        time1=60;
                        setTextView(R.id.tv_get_sms_code,"获取验证码");
                    }
                    break;
                case 1:
                    if(time2!=0){
                        time2--;
                        setTextView(R.id.tv_get_new_sms_code,time2+"秒重获");
                        mHandler.sendEmptyMessageDelayed(1,1000);
                    }else{
                        isCanClick2=true;
                        time2=60;
                        setTextView(R.id.tv_get_new_sms_code,"获取验证码");
                    }
                    break;
            }
        }
    };

    /**
     * Sets time1 to 0 and removes any queued message 0, so no pending tick relabels the button
     * after the reset. time1 goes back to 60 the next time a code is sent.
     */
    private void cleanHandler1(){
        time1 = 0;
        mHandler.removeMessages(0);
        isCanClick1 =true;
        setTextView(R.id.tv_get_sms_code,"获取验证码");
    }

    /**
     * Does the same reset as cleanHandler1, for the new-number countdown and message 1.
     */
    private void cleanHandler2(){
        time2 = 0;
        mHandler.removeMessages(1);
        isCanClick2 = true;
        setTextView(R.id.tv_get_new_sms_code,"获取验证码");
    }
    @Override
    public void onBackPressed() {
        // Clearing both countdowns before leaving removes their self-reposting messages from
        // mHandler's queue.
        cleanHandler1();
        cleanHandler2();
        super.onBackPressed();
    }
}
