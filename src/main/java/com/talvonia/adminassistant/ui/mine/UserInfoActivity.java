/*
 * Shows the signed-in user's profile from the user info cached in WDFragment, lets the user change
 * the head image, and links to the nickname, phone and password screens. A picked or captured
 * image arrives in onActivityResult and is saved locally. It then passes through a chain of
 * mHandler messages: 0 fetches upload parameters, 1 uploads the file, and 2 saves the returned URL
 * as the head image, after which getUserInfo refreshes the cache and the screen. The upload
 * parameters wait in fields between steps 0 and 1. A receiver registered in setView and removed in
 * onDestroy lets other screens request the same refresh.
 */
package com.talvonia.adminassistant.ui.mine;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;
import com.talvonia.adminassistant.ui.index.WDFragment;

import hyl.xreabam_operation_api.base.entity.edit_user_info.Response_edit_user_info;
import hyl.xreabam_operation_api.base.entity.get_upyun_for_upload.Response_Get_UpYun_Parameter;
import hyl.xreabam_operation_api.base.entity.get_user_info.Response_get_user_info;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.other_api.upyun.Bean_upload_success_result;
import hyl.xsdk.sdk.api.android.other_api.upyun.UPYUN_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

import java.io.File;

/**
 * 功能描述:<br/>
 * 信息维护<br/>
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    public void setView() {
        // Registering first means a Get_User_Info broadcast received while this screen is open
        // triggers a refresh.
        registerBroadcastReceiver();
        setXTitleBar_CenterText("个人信息");
        uptateUI();

        String userHeadPhotoFileName="user_head";
        String path=apii.getAppTempFilePath();
        // Head images go in a user_head subfolder of the app temp path, created if missing. The
        // trailing separator lets onActivityResult append the file name directly.
        userHeadPath=path+userHeadPhotoFileName+File.separator;
        File f = new File(userHeadPath);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        View view_pop_changeUserDeadImg = api.getView(this, R.layout.e_pop_change_user_head_img);
        view_pop_changeUserDeadImg.findViewById(R.id.tv_camera).setOnClickListener(this);
        view_pop_changeUserDeadImg.findViewById(R.id.tv_select_photo).setOnClickListener(this);
        view_pop_changeUserDeadImg.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
        // The popup is built once here. Its three items are wired to this activity's onClick
        // directly, so they are not listed in getOnClickListenerViewIds.
        pop_changeUserHeadImg = api.createPopupWindowFullScreen(view_pop_changeUserDeadImg);
    }

    private void uptateUI() {
        // Without cached user info nothing is shown. The company line takes cardName from the
        // separate b2b info object rather than from resp_user_info.
        if(WDFragment.resp_user_info==null)return;
        String companyName= WDFragment.resp_user_info.companyName;
        String headImage= WDFragment.resp_user_info.headImageUrl;
        String userName= WDFragment.resp_user_info.userName;
        String phone= WDFragment.resp_user_info.userCode;
        String cardName= WDFragment.resp_b2b_user_info.userInfo.cardName;

        setTextView(R.id.tv_name, userName);
        setTextView(R.id.tv_company, cardName);
        setTextView(R.id.tv_phone, phone);

        // The default head image fills both fallback slots of XGlideUtils.loadImage.
        XGlideUtils.loadImage(this,headImage, getItemView(R.id.iv_head),
                R.mipmap.touxiang_normal,R.mipmap.touxiang_normal);
    }
    @Override
    public int getContentView() {
        return R.layout.a_activity_user_info;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.layout_setNickName, R.id.layout_change_phone,
                R.id.layout_user_head, R.id.tv_updatePW};
    }

    PopupWindow pop_changeUserHeadImg;
    String userHeadPath;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_setNickName:
                api.startActivitySerializable(this, UserSetNickNameActivity.class, false);
                break;
            case R.id.layout_change_phone:
                api.startActivitySerializable(this, UserChangePhoneActivity.class, false);
                break;
            case R.id.layout_user_head:
                api.showAtLocationPopWindow(this, pop_changeUserHeadImg);
                break;
            case R.id.tv_camera:
                // The request code passed here must match the branch in onActivityResult that
                // reads the result. The popup is dismissed after the picker is started.
                api.openCamera(this, 200);
                pop_changeUserHeadImg.dismiss();
                break;
            case R.id.tv_pop_cancel:
                pop_changeUserHeadImg.dismiss();
                break;
            case R.id.tv_select_photo:
                api.openPhotoFile(this, 300);
                pop_changeUserHeadImg.dismiss();
                break;
            case R.id.tv_updatePW:
                startActivityWithAnim(UpdatePWActivity.class,false);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any early return below drops the picked image without saving or uploading it; an image
        // that can't be read says so.
        String photoName ="user_head_"+api.getAndroid_UUID()+".jpg";
        Bitmap bm = null;
        // 300: photo album, 200: camera
        if (requestCode == 300) {
            try {
                ContentResolver resolver = getContentResolver();
                if (data == null) return;
                Uri originalUri = data.getData();
                if (originalUri == null) return;
                // Reads the full image through the content resolver from the returned Uri.
                bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                if (bm == null) return;
            } catch (Exception e) {
                L.sdk(e);
                toast("读取图片失败.");
            }
        } else if (requestCode == 200) {
            if (data == null) return;
            try {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                // Takes the Bitmap from the "data" extra of the returned Intent.
                bm = (Bitmap) bundle.get("data");
                if (bm == null) return;
            } catch (Exception e) {
                L.sdk(e);
                toast("读取图片失败.");
            }
        }
        // Reached with a null bitmap after a read exception or for any other request code, in
        // which case nothing is saved.
        if (bm == null) return;
        // Saves the image at 300 by 300 in RGB_565, then shows it from the saved file, so the
        // preview matches what is uploaded.
        api.saveBitmap(bm, userHeadPath, photoName, 300, 300, Bitmap.Config.RGB_565);
        XGlideUtils.loadImage(this,userHeadPath + photoName, getItemView(R.id.iv_head),
                R.mipmap.touxiang_normal,R.mipmap.touxiang_normal);
        // Starts the upload chain, with the saved file path as the message object.
        mHandler.obtainMessage(0, userHeadPath + photoName).sendToTarget();
    }

    /**
     * Each step passes its data to the next through msg.obj, and the listeners post back here
     * instead of calling the next step directly. The loader shown in step 0 is hidden only by a
     * failure at any step or at the end of step 2.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    L.sdk("upload to upyun...");
                    final String bmPath = (String) msg.obj;
                    showLoad();
                    apii.getUpYunParameter(UserInfoActivity.this, "other", new XResponseListener<Response_Get_UpYun_Parameter>() {
                        @Override
                        public void succeed(Response_Get_UpYun_Parameter response) {
                            action = response.action;
                            policy = response.policy;
                            signature = response.signature;
                            // imageZone is stored on MyApplication, while action, policy and
                            // signature stay in fields for uploadPhotoToUpYun. The loader stays
                            // visible through the upload.
                            MyApplication.upYunPath=response.imageZone;

                            mHandler.obtainMessage(1, bmPath).sendToTarget();
                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });

                    break;
                case 1:
                    String bmPath1 = (String) msg.obj;
                    File file = new File(bmPath1);
                    uploadPhotoToUpYun(file);
                    break;
                case 2:
                    final String upyunPath = (String) msg.obj;
                    // Only the first argument, the uploaded URL, is set; the nickname screen sets
                    // only the second.
                    apii.editUserInfo(UserInfoActivity.this, upyunPath, null, null, new XResponseListener<Response_edit_user_info>() {
                        @Override
                        public void succeed(Response_edit_user_info response) {
                            hideLoad();
                            // The profile is reloaded from the server instead of patched locally,
                            // so the cache holds the head image URL as stored.
                            getUserInfo();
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
    };
    private String action;
    private String policy;
    private String signature;

    private void uploadPhotoToUpYun(File file) {
        // Uses the action, policy and signature kept by step 0, so it must run after that step has
        // stored them.
        MyApplication.upyun_api.uploadFile_to_UPYUN_FROM_get_parameter_from_server(file, action, policy, signature,
                new UPYUN_API.MyUPYUNListener() {
                    @Override
                    public void uploadProgress_UPYUN(long bytesWritten, long totalBytes) {}

                    @Override
                    public void uploadComplete_UPYUN(boolean isSuccess, String message) {}

                    @Override
                    public void uploadComplete_UPYUN2(boolean isSuccess, Bean_upload_success_result result) {
                        L.sdk("upload photo isSuccess=" + isSuccess);
                        if (isSuccess) {
                            // Hands the URL back to mHandler as message 2; the other two callbacks
                            // do nothing.
                            mHandler.obtainMessage(2, result.url).sendToTarget();
                        } else {
                            hideLoad();
                            toast("上传失败.");
                        }
                    }
                });
    }

    /**
     * Replaces WDFragment's cached user info with the fresh response, redraws this screen and
     * broadcasts Update_User_Info. On failure it only shows a toast, and the cache stays as it
     * was.
     */
    private void getUserInfo(){
        apii.userInfo2(this, new XResponseListener<Response_get_user_info>() {
            @Override
            public void succeed(Response_get_user_info response) {
                WDFragment.resp_user_info=response;
                uptateUI();
                api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);
            }

            @Override
            public void failed(int errorCode, String message) {
                toast(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action=" + action);

            // Only Get_User_Info is handled; UserSetNickNameActivity sends it after a nickname
            // change.
            if (action.equals(MyApplication.Broadcast_Action_Get_User_Info)) {
                getUserInfo();
            }

        }
    };

    public void registerBroadcastReceiver() {
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_Get_User_Info);
    }

    public void unregisterReceiver() {
        api.unregisterReceiver(myBroadcastReceiver);
    }
}
