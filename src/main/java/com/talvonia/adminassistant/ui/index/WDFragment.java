/*
 * Runs the personal-center tab: on view creation it registers for the user-info update broadcast
 * and starts two asynchronous requests, one for the user profile and one for the B2B user info
 * that supplies the balance, support phone and card name. Each successful response is stored in a
 * static field and announced to mHandler by a message code, 1 for the profile and 0 for the B2B
 * info, and the handler fills the views from those fields on its own thread. Clicks open the
 * profile, account, favorites, settings and order screens or dial the shown support number, and
 * the update broadcast repeats both requests.
 */
package com.talvonia.adminassistant.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseFragment;
import com.talvonia.adminassistant.ui.mine.OrderListActivity;
import com.talvonia.adminassistant.ui.mine.SettingActivity;
import com.talvonia.adminassistant.ui.mine.UserAccountActivity;
import com.talvonia.adminassistant.ui.mine.UserInfoActivity;
import com.talvonia.adminassistant.ui.shoucang.ShouCangActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.UserInfo_Bean;
import hyl.xreabam_operation_api.base.entity.get_user_info.Response_get_user_info;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

public class WDFragment extends BaseFragment {

    @Override
    public int getContentView() {
        return R.layout.b_fragment_index_wd;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // Each id listed here has a matching case in onClick below; an id added here without a
        // case would get a click that does nothing.
        return new int[]{R.id.layout_OrderAdmin,
                R.id.layout_setting,
                R.id.iv_user_head,
                R.id.layout_user_accout,
                R.id.layout_shoucang,
                R.id.tv_order_NP, R.id.tv_order_NA, R.id.tv_order_ND, R.id.tv_order_YR,
                R.id.tv_kefu_phonenumber
        };
    }

    @Override
    public void initView(View view) {
        registerBroadcastReceiver();
        setXTitleBar_Hide();
        // The underline is added to the paint's flags, keeping anti-aliasing.
        getTextView(R.id.tv_kefu_phonenumber).getPaint().setFlags(getTextView(R.id.tv_kefu_phonenumber).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The two requests are independent and may finish in either order; each one writes only
        // its own static field and sends only its own message code, so neither waits for the
        // other.
        getUserInfo();
        getB2BUserInfo();
    }

    /**
     * Static, so the last responses are shared by every WDFragment instance and outlive this one;
     * a later instance keeps the old values until its own requests succeed.
     */
    public static Response_get_user_info resp_user_info;
    public static Response_user_info resp_b2b_user_info;

    private void getUserInfo() {
        apii.userInfo2(getActivity(), new XResponseListener<Response_get_user_info>() {
            @Override
            public void succeed(Response_get_user_info response) {
                // A null response is ignored: the static field keeps its earlier value and no
                // message is sent, so the views stay as they were.
                if (response != null) {
                    resp_user_info = response;
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failed(int error_flag, String error_msg) {
                // On failure only the error message is shown; the fields and views keep their
                // earlier contents.
                toast(error_msg);
            }
        });
    }

    private void getB2BUserInfo() {
        apii.userInfo(getActivity(), new XResponseListener<Response_user_info>() {
            @Override
            public void succeed(Response_user_info response) {
                if (response != null) {
                    resp_b2b_user_info = response;
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failed(int error_flag, String error_msg) {
                toast(error_msg);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both cases read the static fields instead of msg.obj, so they show the
                    // response stored last, even if a later request replaced it before this
                    // message ran.
                    if (resp_b2b_user_info == null) {
                        return;
                    }
                    UserInfo_Bean userInfo = resp_b2b_user_info.userInfo;
                    if (userInfo != null) {
                        // The balance is shown as ¥ followed by usableTotal passed through
                        // XNumberUtils.formatDouble with 2 as its first argument; a null userInfo
                        // leaves all three text views unchanged.
                        setTextView(R.id.tv_user_card_money, "¥" + XNumberUtils.formatDouble(2, userInfo.usableTotal));
                        // The support number set here is the text that the tv_kefu_phonenumber
                        // click reads back and dials.
                        setTextView(R.id.tv_kefu_phonenumber, userInfo.contactPhone);
                        setTextView(R.id.tv_user_company, userInfo.cardName);
                    }
                    break;
                case 1:
                    if (resp_user_info == null) {
                        return;
                    }
                    String company = resp_user_info.companyName;
                    String url_user_head = resp_user_info.headImageUrl;
                    String user_name = resp_user_info.userName;
                    setTextView(R.id.tv_user_name, user_name);
                    // The same default avatar mipmap is passed for both fallback image arguments
                    // of the load.
                    XGlideUtils.loadImage(getActivity(), url_user_head,
                            getItemView(R.id.iv_user_head),
                            R.mipmap.touxiang_normal, R.mipmap.touxiang_normal);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_head:
                api.startActivitySerializable(getActivity(), UserInfoActivity.class, false);
                break;
            case R.id.layout_user_accout:
                api.startActivitySerializable(getActivity(), UserAccountActivity.class, false);
                break;
            case R.id.layout_shoucang:
                api.startActivitySerializable(getActivity(), ShouCangActivity.class, false);
                break;
            case R.id.layout_OrderAdmin:
                // Each order entry opens OrderListActivity with a status label as its extra: 全部
                // (all) for the whole list and a different label for each of the four status ids.
                api.startActivitySerializable(getActivity(), OrderListActivity.class, false, "全部");
                break;
            case R.id.tv_order_NA:
                api.startActivitySerializable(getActivity(), OrderListActivity.class, false, "待受理");
                break;
            case R.id.tv_order_ND:
                api.startActivitySerializable(getActivity(), OrderListActivity.class, false, "待收货");
                break;
            case R.id.tv_order_NP:
                api.startActivitySerializable(getActivity(), OrderListActivity.class, false, "待付款");
                break;
            case R.id.tv_order_YR:
                api.startActivitySerializable(getActivity(), OrderListActivity.class, false, "已退货");
                break;
            case R.id.layout_setting:
                api.startActivitySerializable(getActivity(), SettingActivity.class, false);
                break;
            case R.id.tv_kefu_phonenumber:
                try {
                    // The number comes from the view's text, not from resp_b2b_user_info, so
                    // before the B2B response arrives whatever text the view holds is what gets
                    // dialled; an empty string skips the call, and any exception is only logged.
                    String kfphone = getStringByTextView(R.id.tv_kefu_phonenumber);
                    if (!TextUtils.isEmpty(kfphone)) {
                        api.callPhone(kfphone);
                    }

                } catch (Exception e) {
                    L.sdk(e);
                }
                break;
        }
    }


    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);
            // The update broadcast repeats both requests, so the views refresh through the same
            // handler messages as on first load.
            if (action.equals(MyApplication.Broadcast_Action_Update_User_Info)) {
                getB2BUserInfo();
                getUserInfo();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing with the registration in initView.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_Update_User_Info);
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
}
