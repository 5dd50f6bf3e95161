/*
 * Sets up an activity with one or two side panels using XSlidingMenu. initView hides the title
 * bar, configures the menu from the subclass's abstract settings and attaches it to the activity.
 * It then inflates a container for each non-null side fragment and fills it, fills the content
 * container, and calls setView last. The menu mode is corrected to match which side fragments
 * exist. openXSlidingMenu_SideView1 and openXSlidingMenu_SideView2 show the left or right panel
 * afterwards.
 */
package hyl.xsdk.sdk.framework.sliding_menu;

import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.XActivity;
import hyl.xsdk.sdk.framework.XSDKFragment;
import hyl.xsdk.sdk.widget.sliding_menu.XSlidingMenu;

/**
 * 左右两个侧滑栏
 */
public abstract class XActivity_XSlidingMenu extends XActivity {
    public XSlidingMenu xSlidingMenu;
    /**
     * Both offsets are clamped in initView, so after it runs each one holds at least 50.
     */
    public int sideViewOffset_PX_left;// px 最小为50
    public int sideViewOffset_PX_right;// px 最小为50

    /**
     * 打开侧滑栏的触摸模式
     */
    public abstract int setXSlidingMenu_openSideViewTouchMode();

    /**
     * 侧滑栏水平滚动比例
     */
    public abstract int setSideViewScrollScale_Horizontal();

    /**
     * 侧边栏距离内容的距离 PX
     */
    public abstract int setXSlidingMenu_SideViewOffset_PX_Left();

    /**
     * 侧边栏距离内容的距离 PX
     */
    public abstract int setXSlidingMenu_SideViewOffset_PX_Right();

    /**
     * 初始化侧滑栏模式
     * 0:左侧 / 2:左右两侧
     */
    public abstract int setXSlidingMenu_OrientationMode();

    /**
     * 添加左侧滑栏,并设置内容
     * 如果不添加则返回值为null
     */
    public abstract XSDKFragment addXSlidingMenu_SideView1();

    /**
     * 添加右侧滑栏,并设置内容
     * 如果不添加则返回值为null
     */
    public abstract XSDKFragment addXSlidingMenu_SideView2();

    /**
     * 设置XSlidingMenu主体内容
     */
    public abstract XSDKFragment setXSlidingMenu_ContentFragment();

    /**
     * 设置XSlidingMenu主体界面，包括事件设置等
     */
    public abstract void setView();

    @Override
    public int getContentView() {
        return R.layout.x_layout_xslidingmenu_contentfragment;
    }

    @Override
    public void initView() {
        setXTitleBar_Hide();
        xSlidingMenu = new XSlidingMenu(this);

        xSlidingMenu.setMode(setXSlidingMenu_OrientationMode());// 设置滑动侧滑栏模式
        xSlidingMenu.setSideViewScrollScale_Horizontal(setSideViewScrollScale_Horizontal());
        xSlidingMenu.setContentViewSlidingIsEnabled(true);// 设置主内容是否可以滑动
        xSlidingMenu.setOpenSideViewTouchMode(setXSlidingMenu_openSideViewTouchMode());// 设置触摸模式
        xSlidingMenu.setSideViewTouchMode(0);// 设置侧滑栏内容可以接受触摸事件
        {// 设置侧滑栏距离
            sideViewOffset_PX_left = setXSlidingMenu_SideViewOffset_PX_Left();
            sideViewOffset_PX_right = setXSlidingMenu_SideViewOffset_PX_Right();
            // Example: a subclass returning 20 for the left offset ends up with 50, while 80 is
            // kept as is. Both values are then passed together to setSideViewOffset.
            if (sideViewOffset_PX_left < 50) sideViewOffset_PX_left = 50;
            if (sideViewOffset_PX_right < 50) sideViewOffset_PX_right = 50;
            xSlidingMenu.setSideViewOffset(sideViewOffset_PX_left, sideViewOffset_PX_right);
        }
        xSlidingMenu.attachToActivity(this, 1);// 最后侧滑栏设置显示在窗口

        // 左右两个侧滑栏
        {
            XSDKFragment sideView1 = addXSlidingMenu_SideView1();
            if (sideView1 != null) {
                View sNav = api.getView(activity, R.layout.x_layout_xslidingmenu_fragment_sideview1);
                xSlidingMenu.setMenu(sNav);
                // The container layout_fragment_sideview1 belongs to the sideview1 layout inflated
                // just above, which setMenu hands to the menu before the fragment is placed.
                api.replaceV4Fragment(activity, R.id.layout_fragment_sideview1, sideView1);
            }

            XSDKFragment sideView2 = addXSlidingMenu_SideView2();
            if (sideView2 != null) {
                View sNav = api.getView(activity, R.layout.x_layout_xslidingmenu_fragment_sideview2);
                xSlidingMenu.setSecondaryMenu(sNav);
                api.replaceV4Fragment(activity, R.id.layout_fragment_sideview2, sideView2);
                // The final mode follows the fragments rather than
                // setXSlidingMenu_OrientationMode. A right fragment forces mode 2, and without
                // one, mode 2 falls back to 0. So returning 2 with a null second fragment still
                // gives only the left panel.
                if (xSlidingMenu.getMode() != 2) {// 左右两侧
                    xSlidingMenu.setMode(2);
                }
            } else {// 没有右侧边栏
                if (xSlidingMenu.getMode() == 2) {
                    xSlidingMenu.setMode(0);// 只有左侧
                }
            }

        }
        {
            XSDKFragment xSlidingMenuContentFragment = setXSlidingMenu_ContentFragment();
            // A null content fragment leaves layout_contentfragment empty, and setView still runs.
            if (xSlidingMenuContentFragment != null) {
                api.replaceV4Fragment(activity, R.id.layout_contentfragment, xSlidingMenuContentFragment);
            }
        }

        setView();
    }

    /**
     * API: 打开左侧滑栏
     */
    public void openXSlidingMenu_SideView1() {
        xSlidingMenu.showMenu();
    }

    /**
     * API: 打开右侧滑栏
     */
    public void openXSlidingMenu_SideView2() {
        xSlidingMenu.showSecondaryMenu();
    }

}
