/*
 * Fills the XFragment content area with a swipeable pager paired with a top SlidingTabLayout and a
 * bottom CommonTabLayout. initView looks up the top and bottom bar containers, builds the pager
 * and its adapter over the fragments and tabsName lists, and styles both tab layouts from the
 * abstract getters. It then calls initialiseView and updateData, in that order. Page events go
 * straight to abstract callbacks. updateViewPagerFragmentUI removes the current page fragments
 * from the child fragment manager, then refills the shared fragments list and notifies the
 * adapter.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.view.subview.XNoScrollViewPager;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ViewPager_StringTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要设置最基本的方法
 * ViewPager的滑动：setViewPagerNoScroll():true：无法滑动;false:可以滑动
 */
public abstract class XFragment_ViewPager_FlycoTabLayout1 extends XFragment
{
    public CommonTabLayout tabLayoutBottom;
    public SlidingTabLayout tabLayoutTop;
    public XNoScrollViewPager viewPager;

    public List<String> tabsName = new ArrayList<String>();
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public XAdapter_ViewPager_StringTab viewPagerAdapter;

    public boolean isTabLayoutEnable;
    public ViewGroup layout_bottombar;
    public ViewGroup layout_topbar;

    @Override
    public int getContentView()
    {
        // XFragment.init inflates this layout into its content container, then passes the result
        // to initView below.
        return R.layout.x_layout_general_top_bottom_bar_viewpager_flyco_tablayout1;
    }

    @Override
    public void initView(View view)
    {
        // The pager is built before the tab layouts, so initialiseView sees both ready and can
        // link them; updateData comes last.
        layout_topbar = view.findViewById(R.id.layout_topbar);
        layout_bottombar = view.findViewById(R.id.layout_bottombar);
        initViewPager(view);
        initTabLayout(view);
        initialiseView(view);
        updateData();
    }

    /**
     * 初始化ViewPager
     *
     * @param view
     */
    public void initViewPager(View view)
    {
        viewPager = view.findViewById(R.id.viewPager);
        // The subclass's answer is read once, here; true disables swiping, as the class note says.
        viewPager.setNoScroll(setViewPagerNoScroll());
        // The child fragment manager is used because the pages live inside this fragment;
        // updateViewPagerFragmentUI removes old pages through that same manager.
        viewPagerAdapter = new XAdapter_ViewPager_StringTab(
                 getChildFragmentManager(), fragments, tabsName);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                setViewPager_onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                // Selection is forwarded to the single-int overload of
                // setViewPager_onPageScrolled, not to a separately named hook.
                setViewPager_onPageScrolled(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

                setViewPager_onPageScrollStateChanged(state);
            }
        });
    }

    public abstract boolean setViewPagerNoScroll();

    public abstract void setViewPager_onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public abstract void setViewPager_onPageScrolled(int position);

    public abstract void setViewPager_onPageScrollStateChanged(int state);

    /**
     * 初始化TabLayout
     *
     * @param view
     */

    public void initTabLayout(View view)
    {
        // These ids must be a SlidingTabLayout and a CommonTabLayout.
        tabLayoutTop = getItemView(R.id.tabLayoutTop);
        tabLayoutBottom = getItemView(R.id.tabLayoutBottom);

        /***-------------------------------------------------------------------***/
        String background_top = setTabLayout_Top_BackgroundColor();
        // Null falls back to white. Any other value goes to Color.parseColor, which accepts forms
        // like "#RRGGBB" and throws on strings it cannot parse.
        if (background_top != null)
        {
            tabLayoutTop.setBackgroundColor(Color.parseColor(background_top));
        } else
        {
            tabLayoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        String background_bottom = setTabLayout_Bottom_BackgroundColor();
        if (background_bottom != null)
        {
            tabLayoutBottom.setBackgroundColor(Color.parseColor(background_bottom));
        } else
        {
            tabLayoutBottom.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        /***-------------------------------------------------------------------***/
        String dividerColor_Top = setTabLayout_Top_DividerColor();
        String dividerColor_Bottom = setTabLayout_Bottom_DividerColor();
        // Null or empty underline colors leave the library default in place.
        if (!TextUtils.isEmpty(dividerColor_Top))
        {
            tabLayoutTop.setUnderlineColor(Color.parseColor(dividerColor_Top));
        }
        if (!TextUtils.isEmpty(dividerColor_Bottom))
        {
            tabLayoutBottom.setUnderlineColor(Color.parseColor(dividerColor_Bottom));
        }
        /***-------------------------------------------------------------------***/
        int dividerHeight_Top = setTabLayout_Top_DividerHeight();
        int dividerHeight_Bottom = setTabLayout_Bottom_DividerHeight();
        // Only positive heights are applied; 0 or a negative value keeps the default.
        if (dividerHeight_Top > 0)
        {
            tabLayoutTop.setUnderlineHeight(dividerHeight_Top);
        }
        if (dividerHeight_Bottom > 0)
        {
            tabLayoutBottom.setUnderlineHeight(dividerHeight_Bottom);
        }
        /***-------------------------------------------------------------------***/
        String selectedTabIndicatorColor_Top = setTabLayout_Top_SelectedTabIndicatorColor();
        String selectedTabIndicatorColor_Bottom = setTabLayout_Bottom_SelectedTabIndicatorColor();
        // Indicator colors follow the same null-or-empty rule as the underline colors.
        if (!TextUtils.isEmpty(selectedTabIndicatorColor_Top))
        {
            tabLayoutTop.setIndicatorColor(Color.parseColor(selectedTabIndicatorColor_Top));
        }
        if (!TextUtils.isEmpty(selectedTabIndicatorColor_Bottom))
        {
            tabLayoutBottom.setIndicatorColor(Color.parseColor(selectedTabIndicatorColor_Bottom));
        }
    }

    private void updateTablayoutTabs(List<String> xTabName, List<Fragment> xFragment_mainUI)
    {

    }
    /**-------------------------------------------------------------------***/
    /** 初始化TabLayout-start**/

    /**
     * @return 返回默认选中项的颜色
     */
    public abstract String setTabLayout_Top_SelectedTabIndicatorColor();

    /**
     * @return tabLayout的背景颜色，不设置默认为#ffffff
     */
    public abstract String setTabLayout_Top_BackgroundColor();

    /**
     * @return tabLayout的背景颜色，不设置默认为#ffffff
     */
    public abstract String setTabLayout_Bottom_BackgroundColor();

    /**
     * @return 返回滑动的模式
     */
    public abstract int setTabLayout_Top_setTabMode();

    public abstract boolean setTabLayout_Top_IsEnable();

    public abstract boolean setTabLayout_Bottom_IsEnable();

    public abstract int setTabLayout_Top_SelectedTabIndicatorHeight();

    public abstract int setTabLayout_Bottom_SelectedTabIndicatorHeight();

    public abstract String setTabLayout_Bottom_SelectedTabIndicatorColor();

    public abstract String setTabLayout_Top_TabTextSelectedColor();

    public abstract String setTabLayout_Bottom_TabTextSelectedColor();

    public abstract String setTabLayout_Top_TabTextNormalColor();

    public abstract String setTabLayout_Bottom_TabTextNormalColor();

    public abstract String setTabLayout_Top_DividerColor();

    public abstract String setTabLayout_Bottom_DividerColor();

    public abstract int setTabLayout_Top_DividerHeight();

    public abstract int setTabLayout_Bottom_DividerHeight();

    /***初始化TabLayout-end**/

    public abstract void initialiseView(View view);

    /**
     * Viewpager 展示的fragment
     * tablayout,tab名字
     * xFragment_mainUI
     * 和更新数据
     *
     * @param xTabFragments  tablayout的fragment集合
     * @param xFragment_tabs tablayout的tab集合
     */
    public void updateViewPagerFragmentUI(List<String> xFragment_tabs, List<Fragment> xTabFragments)
    {
        //删除之前的fragment
        FragmentManager mFragmentManager = getChildFragmentManager();
        // All current pages are removed in one transaction. commitNowAllowingStateLoss runs it at
        // once and without the saved-state check, so the manager has dropped them before the list
        // is cleared.
        FragmentTransaction mCurTransaction = mFragmentManager.beginTransaction();
        // 清除旧fragment
        for (int i = 0; i < this.fragments.size(); i++)
        {
            mCurTransaction.remove(this.fragments.get(i));
        }
        mCurTransaction.commitNowAllowingStateLoss();
        this.fragments.clear();
        // Notifying with an empty list lets the pager drop the old pages before new ones arrive.
        viewPagerAdapter.notifyDataSetChanged();


        updateTablayoutTabs(xFragment_tabs, xTabFragments);
        updateViewPagerFragments(xTabFragments);
    }

    private void updateViewPagerFragments(List<Fragment> xTabFragments)
    {
        // A null or empty list returns early. After updateViewPagerFragmentUI has already cleared
        // the old pages, this leaves the pager empty.
        if (xTabFragments == null || xTabFragments.size() == 0)
        {
            return;
        }

        // Copies each fragment into the shared list the adapter was built on, notifies it, and
        // jumps to the first page. Example: three fragments give pages 0–2 with page 0 shown.
        fragments.clear();
        for (Fragment item : xTabFragments)
        {
            fragments.add(item);
        }
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Called last in initView, after the pager, tab layouts and initialiseView are set up.
     */
    public abstract void updateData();


}
