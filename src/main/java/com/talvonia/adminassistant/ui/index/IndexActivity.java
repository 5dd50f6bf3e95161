/*
 * Main screen that keeps five fragments alive under a footer bar and switches among them by
 * showing and hiding rather than replacing. setFragment creates them in footer order, setView
 * registers the receiver and shows index 0, and changFragment is the single switching path used by
 * footer clicks, setView and the change-fragment broadcast. Each switch hides the current
 * fragment, shows the target, highlights its footer item and, per tab, sends refresh broadcasts
 * gated by static flags in MyApplication. Back presses on fxFragment are forwarded to it by
 * broadcast, which may come back as the exit broadcast; elsewhere exitAppByDoubleClick handles
 * them. The receiver also keeps the count badge on footer item 2 current.
 */
package com.talvonia.adminassistant.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.view.activity.XActivity_FooterBar_NotReplaceFragment;

/**
 * 首页：底部导航切换各Fragment
 */
public class IndexActivity extends XActivity_FooterBar_NotReplaceFragment {

    /**
     * The application-wide API object, cast to reach checkForUpdateApp and
     * sendBroadcastToNotifyGWCList.
     */
    public AdminAssistant_API apii = (AdminAssistant_API)MyApplication.talvoniaOperationAPI;

    @Override
    public void setView() {
        //注册广播
        registerBroadcastReceiver();
        //隐藏标题
        setXTitleBar_Hide();

        // currentFragment is still null here, so the reference check in changFragment passes and
        // showFragment is called with null as the fragment to hide.
        changFragment(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测更新
        apii.checkForUpdateApp();
    }

    @Override
    public void updateFooterBar() {
        //Footerbar的图标
        int iconIds[] = new int[]{R.mipmap.shouye_normal,R.mipmap.fenlei_normal,R.mipmap.jinhuodan_normal_x,R.mipmap.faxian_normal,R.mipmap.wode_normal};
        //Footerbar的文字
        String texts[] = new String[]{"首页","分类","进货单","发现","我的"};
        //更新Footerbar的图标||文字||颜色||size
        xFooterBar.initDateToFootBar(iconIds, 1, 2, texts, "#5F646E", 10f);
    }

    /**
     * Badge text for footer item 2, held as a String so it can carry "99+" as well as plain
     * numbers.
     */
    String gwc_count = "0";
    //【注意】顺序必须要和Footerbar的顺序保持一致
    @Override
    public Fragment[] setFragment() {
        // Each fragment is also kept in a field so changFragment can compare currentFragment
        // against it by reference.
        hyFragment = new IndexWebViewFragment();
        flFragment = new FLFragment();
        jhdFragment = new JHDFragment();
        fxFragment = new FXFragment();
        wdFragment = new WDFragment();
        return new Fragment[]{hyFragment,flFragment,jhdFragment,fxFragment,wdFragment};
    }
    public IndexWebViewFragment hyFragment;
    public FLFragment flFragment; //货源title&viewpager
    public JHDFragment jhdFragment;
    public FXFragment fxFragment;
    public WDFragment wdFragment;

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_xfooterbar_1: //首页
                changFragment(0);
                break;
            case R.id.layout_xfooterbar_2: //货源
                changFragment(1);
                break;
            case R.id.layout_xfooterbar_3: //进货单
                changFragment(2);
                break;
            case R.id.layout_xfooterbar_4: //发现
                changFragment(3);
                break;
            case R.id.layout_xfooterbar_5: //我的
                changFragment(4);
                break;
        }
    }




    public Fragment currentFragment;
    /**
     * 切换fragment
     * @param index
     */
    public void changFragment(int index) {
        // Sent on every call except index 2, including re-selecting the tab already shown.
        if(index!=2){ //不是点击的进货单-通知进货单更新标题
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Change_JHDFragmentTitle);
        }
        switch (index){
            case 0: //首页
                // The reference check makes re-tapping the visible tab skip showFragment and the
                // footer highlight.
                if (currentFragment != hyFragment) {
                    api.showFragment(this,false,hyFragment,currentFragment);
                    xFooterBar.selectOneToChangeUi(0, R.mipmap.shouye_hight,"首页","#FB5E2C");
                    currentFragment = hyFragment;

                    // The flag is cleared before broadcasting, so the home refresh fires once per
                    // time the flag is set elsewhere.
                    if(MyApplication.isUpdateIndexWebViewFragment){ //有状态切换的时候才去刷新首页数据
                        MyApplication.isUpdateIndexWebViewFragment = false;
                        api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_IndexWebViewFragment);
                    }
                }
                break;
            case 1: //货源
                if (currentFragment != flFragment) {
                    api.showFragment(this,false,flFragment,currentFragment);
                    xFooterBar.selectOneToChangeUi(1, R.mipmap.fenlei_hight,"分类","#FB5E2C");
                    currentFragment = flFragment;
                }
                // Checked even when this tab is already current, so re-tapping retries the load
                // while the static response is still null, for example after a failed request.
                if(flFragment.response_HYGoodsTypeList==null){
                    //请求货源列表
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_update_hy_fenlei_list);
                }
                break;

            case 2: //进货单

                // Reset on every entry to index 2, even when that tab is already shown; index 4
                // does the same.
                MyApplication.isJianSuanChongZhi = false;
                if (currentFragment != jhdFragment) {
                    api.showFragment(this,false,jhdFragment,currentFragment);
                    xFooterBar.selectOneToChangeUi(2, R.mipmap.jinhuodan_hight_x,"进货单","#FB5E2C");
                    currentFragment = jhdFragment;

                    if(MyApplication.isUpdateIndexJHDFragment){ //有状态切换的时候才去刷新进货单数据
                        MyApplication.isUpdateIndexJHDFragment = false;
                        // Same once-per-flag pattern as the home tab, here triggering the list
                        // notification through apii.
                        apii.sendBroadcastToNotifyGWCList();
                    }

                }
                break;
            case 3: //发现
                if (currentFragment != fxFragment) {
                    api.showFragment(this,false,fxFragment,currentFragment);
                    xFooterBar.selectOneToChangeUi(3, R.mipmap.faxian_hight,"发现","#FB5E2C");
                    currentFragment = fxFragment;
                }
                break;
            case 4: //我的

                MyApplication.isJianSuanChongZhi = false;
                if (currentFragment != wdFragment) {
                    api.showFragment(this,false,wdFragment,currentFragment);
                    xFooterBar.selectOneToChangeUi(4, R.mipmap.wode_hight,"我的","#FB5E2C");
                    currentFragment = wdFragment;
                    // The user info refresh goes out only on an actual switch to index 4, not on a
                    // re-tap.
                    api.sendBroadcastSerializable(MyApplication.Broadcast_Action_Update_User_Info);
                }
                break;
        }
    }

    /**
     * 标记
     */
    public static boolean isEdit = false;

    /**
     * 监听返回键 - 发现页先交给WebView回退，其他页面双击退出
     */
    @Override
    public void onBackPressed() {
        // Reference equality with fxFragment decides the route; FXFragment's receiver either steps
        // back in the web history or sends the exit broadcast that this activity's receiver
        // handles.
        if(currentFragment==fxFragment){ //H5
            L.sdk("fxFragment!!!");
            api.sendBroadcastSerializable(MyApplication.Broadcast_Action_goBack_fx_webview);
        }else{
            L.sdk("!!!!fxFragment");
            api.exitAppByDoubleClick("再点击一次退出.",1500);
        }
    }



    /**
     * onDestroy，解绑广播
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    };
    /**
     * 注册广播
     */
    public void registerBroadcastReceiver(){
        api.registerBroadcastReceiver(myBroadcastReceiver,
                MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity,
                MyApplication.Broadcast_Action_notifyIndexActivity_clickTwiceToExitApp,
                MyApplication.Broadcast_Action_Update_footerbar_GWC_Count
        );
    }
    /**
     * 解绑广播
     */
    public void unregisterReceiver(){
        api.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 广播接收
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action="+action);
            if (action.equals(MyApplication.Broadcast_Action_change_Fragment_of_IndexActivity)) {
                // The index travels in the extra keyed "0" and defaults to 0; a value outside 0 to
                // 4 matches no case in changFragment, so only the title broadcast may go out.
                int index = intent.getIntExtra("0",0);
                L.sdk("BroadcastReceiver index="+index);
                changFragment(index);
            }else if(action.equals(MyApplication.Broadcast_Action_notifyIndexActivity_clickTwiceToExitApp)){
                api.exitAppByDoubleClick("再点击一次退出.",1500);
            }else if (action.equals(MyApplication.Broadcast_Action_Update_footerbar_GWC_Count)) {
                int lingshouJHCount = intent.getIntExtra("0",0);
                // Counts above 99 collapse to "99+", e.g. 150 shows "99+" while 7 shows "7".
                if(lingshouJHCount>99){
                    gwc_count = "99+";
                }else{
                    gwc_count = lingshouJHCount+"";
                }
                xFooterBar.setCountShow(2, true ,gwc_count, "#ffffff",-1f,R.drawable.gwc_count_bg_red_6dp);
                // The badge is shown first and then, for a zero count, hidden again, so zero ends
                // with no badge visible.
                if(lingshouJHCount==0){
                    xFooterBar.setCountShow(2, false ,gwc_count, null,-1f,-1);
                }
            }
        }
    };


}
