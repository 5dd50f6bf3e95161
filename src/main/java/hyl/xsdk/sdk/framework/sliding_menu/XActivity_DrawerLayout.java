/*
 * Builds an activity around a DrawerLayout. It supplies the layout id, then in initView finds the
 * drawer, puts the main and navigation-drawer fragments into their containers, forwards drawer
 * open and close events to abstract callbacks, and finally calls setView. Subclasses provide the
 * layout (or 0 for the default), both fragments and the callbacks. openDrawer and closeDrawer move
 * the start-side drawer with animation.
 */
package hyl.xsdk.sdk.framework.sliding_menu;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.XActivity;

public abstract class XActivity_DrawerLayout extends XActivity {

    public DrawerLayout drawerLayout;// v4.widget.DrawerLayout

    /**
     * 自定义DrawerLayout的最外层布局View
     */
    public abstract int getDrawerLayoutView();


    @Override
    public int getContentView() {
        // getDrawerLayoutView is called twice here, and 0 selects the default layout. initView
        // looks up drawer_layout and both fragment containers by id, so a custom layout needs
        // those ids.
        if (getDrawerLayoutView() != 0) {// 使用自定义的
            return getDrawerLayoutView();
        }
        return R.layout.x_layout_sliding_menu_drawerlayout;// 使用默认的
    }

    @Override
    public void initView() {
        drawerLayout = getItemView(R.id.drawer_layout);
        api.replaceV4Fragment(this, R.id.layout_fragment_mian, setMainFragment());
        api.replaceV4Fragment(this, R.id.layout_fragment_navigation_drawer, setNavDrawerFragment());
        // 监听侧滑栏
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                notifyNavDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                notifyNavDrawerClosed();
            }
        });
        // setView runs last, after both fragments are handed over and the drawer listener is
        // attached, so subclasses can already use drawerLayout there.
        setView();
    }

    /**
     * 打开侧滑栏
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START, true);
    }

    /**
     * 关闭侧滑栏
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START, true);
    }

    /**
     * 设置侧滑栏Fragment作为侧滑栏的内容布局
     */
    public abstract Fragment setNavDrawerFragment();

    /**
     * 设置占满全屏的主Fragment
     */
    public abstract Fragment setMainFragment();

    /**
     * 打开侧滑栏的回调
     */
    public abstract void notifyNavDrawerOpened();

    /**
     * 关闭侧滑栏的回调
     */
    public abstract void notifyNavDrawerClosed();

    /**
     * 需要设置界面/事件
     */
    public abstract void setView();

}
