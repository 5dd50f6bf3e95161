/*
 * Lets the user change the nickname by sending a non-empty value through editUserInfo with only
 * the nickname argument set. On success it broadcasts Get_User_Info, which UserInfoActivity's
 * receiver turns into a fresh user-info fetch, and then closes. On failure it stays open and shows
 * the server message.
 */
package com.talvonia.adminassistant.ui.mine;

import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.base.entity.edit_user_info.Response_edit_user_info;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class UserSetNickNameActivity extends BaseActivity {


    @Override
    public void setView() {
        setXTitleBar_CenterText("更改昵称");
    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_user_set_nickname;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.bt_ok};
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_ok:
                String nickName=getStringByEditText(R.id.et_nickName);
                // Only emptiness is checked; any other text is sent as entered.
                if(TextUtils.isEmpty(nickName)){
                    toast("请输入昵称.");
                    return;
                }

                showLoad();
                apii.editUserInfo(this, null, nickName, null, new XResponseListener<Response_edit_user_info>() {
                    @Override
                    public void succeed(Response_edit_user_info response) {
                        hideLoad();
                        // The broadcast goes out before finish, so the profile screen reloads
                        // while this one closes.
                        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Get_User_Info);
                        finish();
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
                break;
        }
    }
}
