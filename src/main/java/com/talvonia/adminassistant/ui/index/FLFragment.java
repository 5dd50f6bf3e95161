/*
 * Builds a scrollable tab strip and pager of goods-type pages from a server list. updateData
 * requests the list, stores the response in a static field and posts message 0 to mHandler, which
 * makes one tab title and one HYGoodsItemListFragment per DataLine entry and passes both lists to
 * updateViewPagerFragmentUI. A receiver registered in initialiseView and unregistered in onDestroy
 * reruns updateData whenever the list-refresh action arrives; IndexActivity sends that action when
 * this tab is selected while the static response is still null. initialiseView also hides the
 * title bar and adds a search bar whose two views open the search and scan screens.
 */
package com.talvonia.adminassistant.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.ScanActivity;
import com.talvonia.adminassistant.ui.base.BaseViewPagerFragment;
import com.talvonia.adminassistant.ui.huoyuan.HYGoodsItemListFragment;
import com.talvonia.adminassistant.ui.search.GoodsSearchKeysActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.HuoYuanGoodsType;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_type_list;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：货源商品分类的TabLayout&ViewPager
 */
public class FLFragment extends BaseViewPagerFragment {

    @Override
    public boolean setViewPagerNoScroll() {
        return false;
    }

    @Override
    public void setViewPager_onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void setViewPager_onPageScrolled(int position) {

    }

    @Override
    public void setViewPager_onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean setTabLayout_IsEnable() {
        return true;
    }

    @Override
    public boolean setTabLayoutTabsIsAllStringType() {
        return true;
    }

    /**
     * Scrollable mode lets the tabs overflow sideways instead of being squeezed to fit, which
     * suits a tab count that comes from the server.
     */
    @Override
    public int setTabLayout_setTabMode() {
        return TabLayout.MODE_SCROLLABLE;
    }

    @Override
    public String setTabLayout_BackgroundColor() {
        return "#F8F8F8"; //货源首页
    }

    @Override
    public String setTabLayout_TabTextNormalColor() {
        return "#333333";
    }
    @Override
    public String setTabLayout_TabTextSelectedColor() {
        return "#FB5E2C";
    }
    @Override
    public String setTabLayout_SelectedTabIndicatorColor() {
        return "#FB5E2C";
    }
    @Override
    public int setTabLayout_SelectedTabIndicatorHeight() {
        return 0;
    }
    @Override
    public String setTabLayout_DividerColor() {
        return "#eeeeee";
    }



    /**
     * 初始化
     */
    @Override
    public void initialiseView(View view) {
        //注册广播
        registerBroadcastReceiver();
        // The stock title bar is hidden, so the search bar added to layout_topbar below acts as
        // the header.
        setXTitleBar_Hide();
        //顶部搜素
        View topbar = api.getView(getActivity(), R.layout.c_searchbar_2);
        // Both views are wired straight to this fragment's onClick, which routes by view id;
        // getOnClickListenerViewIds returns an empty array, so these are the only click sources.
        topbar.findViewById(R.id.layout_search_2).setOnClickListener(this);
        topbar.findViewById(R.id.iv_shaomiao_2).setOnClickListener(this);
        layout_topbar.addView(topbar);
    }


    /**
     * 加载数据
     */
    @Override
    public void updateData() {
        L.sdk("开始updateData()...");
        // showLoad is paired with a hideLoad in both callbacks, so the indicator clears on success
        // and on failure alike.
        showLoad();
        apii.getHYGoodsTypeList(getActivity(), new XResponseListener<Response_huoyuan_goods_type_list>() {
            @Override
            public void succeed(Response_huoyuan_goods_type_list response_huoyuan_goods_type_list) {
                hideLoad();
                // The result goes to a static field and the UI build is handed to mHandler, which
                // was created on the thread that built this fragment and runs the build there
                // instead of inside the callback.
                response_HYGoodsTypeList =response_huoyuan_goods_type_list;
                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void failed(int errorCode, String message) {
                // On failure only the loader is hidden; the previous response and tabs stay as
                // they were and nothing retries until the next refresh broadcast.
                hideLoad();
            }
        });
    }


    /**
     * Static, so the value is shared by every FLFragment instance and stays null until the first
     * successful load; IndexActivity reads it to decide whether to request the list.
     */
    public static Response_huoyuan_goods_type_list response_HYGoodsTypeList ;
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            // If the response or its DataLine is null the pager is left unchanged; an empty
            // DataLine still calls updateViewPagerFragmentUI, with two empty lists.
            if(response_HYGoodsTypeList!=null){
                List<HuoYuanGoodsType> DataLine =  response_HYGoodsTypeList.DataLine;
                if(DataLine!=null){
                    List<Object> tabs1 = new ArrayList<>();
                    List<Fragment> list1 = new ArrayList<>();
                    L.sdk("succedsss......");
                    // Titles and fragments are appended in step, so tab i names page i; for
                    // example three types give three tabs titled by their ParentName, each page
                    // getting its own HuoYuanGoodsType through setDataToFragment.
                    for (HuoYuanGoodsType item : DataLine) {
                        String goodTypeName = item.ParentName;
                        tabs1.add(goodTypeName);
                        HYGoodsItemListFragment f = new HYGoodsItemListFragment();
                            api.setDataToFragment(f, item);
                        list1.add(f);
                    }
                    updateViewPagerFragmentUI(tabs1, list1);
                }
            }
            break;

        }
    }

    };


    /**
     * 广播接收
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.sdk("BroadcastReceiver action="+action);
            // Any other action is ignored; this one reloads from the server every time it arrives,
            // even when data is already loaded.
            if (action.equals(MyApplication.Broadcast_Action_update_hy_fenlei_list)) {
                updateData();
            }
        }
    };

    @Override
    public int[] getOnClickListenerViewIds() {
        // Empty because the search and scan views are registered by hand in initialiseView.
        return new int[]{};
    }
    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_2:
                api.startActivitySerializable(getActivity(), GoodsSearchKeysActivity.class, false);
                break;

            case R.id.iv_shaomiao_2:
                api.startActivitySerializable(getActivity(), ScanActivity.class, false);
                break;
        }
    }


    /**
     * onDestroy，解绑广播
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no later broadcast can trigger
        // updateData on a destroyed fragment.
        unregisterReceiver();
        super.onDestroy();
    };
    /**
     * 注册广播
     */
    public void registerBroadcastReceiver(){
        // Registered for the single list-refresh action that onReceive checks.
        api.registerBroadcastReceiver(myBroadcastReceiver, MyApplication.Broadcast_Action_update_hy_fenlei_list);
    }
    /**
     * 解绑广播
     */
    public void unregisterReceiver(){
        api.unregisterReceiver(myBroadcastReceiver);
    }


}
