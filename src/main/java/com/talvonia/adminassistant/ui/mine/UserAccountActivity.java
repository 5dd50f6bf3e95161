/*
 * Account screen showing available, advance and credit balances. setView registers a receiver for
 * Broadcast_Action_Update_User_Account, hides the title bar and loads data. update fetches user
 * info into the static WDFragment.resp_b2b_user_info, and updateUI reads from that field, so
 * updateUI runs only after a successful fetch. The back arrow and the back key both send
 * Broadcast_Action_Update_User_Info before leaving; onDestroy unregisters the receiver.
 */
package com.talvonia.adminassistant.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.index.WDFragment;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

/**
 * 我的账户
 */

public class UserAccountActivity extends BaseActivity {

    @Override
    public void setView() {

        /*注册广播*/
        registerBroadcastReceiver();
        /*隐去顶部栏*/
        setXTitleBar_Hide();
        /*设置数据*/
        update();
    }

    /**
     * Runs on first display and again each time the receiver gets the account-update action; each
     * run shows the loading indicator.
     */
    private void update(){
        showLoad();
        apii.userInfo(this, new XResponseListener<Response_user_info>() {
            @Override
            public void succeed(Response_user_info response_user_info) {
                hideLoad();
                // A null response leaves the shared static field and the screen unchanged.
                if(response_user_info!=null ) {
                    WDFragment.resp_b2b_user_info = response_user_info;
                    updateUI();
                }

            }
            @Override
            public void failed(int errorCode, String errorMsg) {
                hideLoad();
                toast(errorMsg);
            }
        });
    }

    private void updateUI() {

        // The values come from the static field just assigned, not from the callback parameter, so
        // this screen and WDFragment read the same object.
        double usableTotal= WDFragment.resp_b2b_user_info.userInfo.usableTotal;
        double advTotal=WDFragment.resp_b2b_user_info.userInfo.advTotal;
        double creditTotal=WDFragment.resp_b2b_user_info.userInfo.creditTotal;


        // The available total uses formatDoubleX2 and has no "¥", unlike the two totals below;
        // this exact text is later passed to PayMXActivity.
        setTextView(R.id.tv_usableTotal,XNumberUtils.formatDoubleX2(usableTotal));
        setTextView(R.id.tv_advTotal,"¥"+XNumberUtils.formatDouble(2,advTotal));
        setTextView(R.id.tv_creditTotal,"¥"+XNumberUtils.formatDouble(2,creditTotal));

        /*是否开通,授信余额*/
        int isCredit=WDFragment.resp_b2b_user_info.userInfo.isCredit;
        L.sdk("isCredit="+isCredit);
        // Only isCredit 0 hides the credit section; any other value shows it.
        if(isCredit==0){
            setVisibility(R.id.layout_sxye, View.GONE);
        }else{
            setVisibility(R.id.layout_sxye, View.VISIBLE);
        }


    }

    @Override
    public int getContentView() {
        return R.layout.a_activity_user_accout;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.layout_zhijin,R.id.layout_sxye,R.id.iv_back,R.id.tv_mx};
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.iv_back:
                // The update broadcast goes out before finish, the same as in onBackPressed.
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);
                finish();
                break;
            case R.id.layout_zhijin:
                api.startActivitySerializable(this,AccountPutSomeMoneyActivity.class,false);
                break;
            case R.id.layout_sxye:
                // The credit section only shows a toast and opens no screen.
                toast("暂没开通此功能.");
                break;

            case R.id.tv_mx:
                // The displayed text is passed on, so the details screen shows the balance exactly
                // as formatted here.
                String currentYuE=getStringByTextView(R.id.tv_usableTotal);
                startActivityWithAnim(PayMXActivity.class,false,currentYuE);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy so it no longer calls update on a
        // destroyed screen.
        unregisterReceiver();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);
        super.onBackPressed();
    }



    /**********************************************************BroadcastReceiver *****************************************************/
    /*注册广播*/
    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver
                , MyApplication.Broadcast_Action_Update_User_Account);
    }
    /*注销广播*/
    public void unregisterReceiver(){
        api.unregisterReceiver(myBroadcastReceiver);
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            L.sdk("BroadcastReceiver action="+action);

            // The receiver compares the action with Broadcast_Action_Update_User_Account, the only
            // action it was registered for, before reloading.
            if(action.equals(MyApplication.Broadcast_Action_Update_User_Account) ){
                update();
            }

        }
    };
}
