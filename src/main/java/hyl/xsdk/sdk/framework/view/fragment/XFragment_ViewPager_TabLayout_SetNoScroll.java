/*
 * Hosts child fragments in a ViewPager whose swiping can be switched off, with an optional
 * TabLayout whose tabs follow the pager's adapter. initView builds the pager first, then the tab
 * bar, which binds to that pager, then lets the subclass add views and load data. When data
 * arrives, updateViewPagerFragmentUI removes the old child fragments and installs a fresh adapter
 * over the shared tabs and fragments lists. Page events and all styling go through abstract hooks.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hyl.xsdk.R;
import hyl.xsdk.sdk.framework.view.subview.XNoScrollViewPager;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 TabLayout 加一个(可禁止滑动的)ViewPager 的fragment, 页面是子fragment;
 * initView: 设置 ViewPager 和 TabLayout, 然后 initialiseView(view), 最后 updateData();
 * 子类拿到数据后调用 updateViewPagerFragmentUI(tabs, fragments).
 * 颜色钩子返回 null / 空 用 TabLayout 默认值.
 */
public abstract class XFragment_ViewPager_TabLayout_SetNoScroll extends XFragment {

    public ViewGroup layout_topbar, layout_bottombar;
    public TabLayout tabLayout;
    public XNoScrollViewPager viewPager;
    public XAdapter_ViewPager<Fragment> viewPagerAdapter;
    /**
     * Cleared and refilled in place by updateViewPagerFragmentUI, and the same list objects are
     * handed to each new adapter.
     */
    public List<Object> tabs = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.x_activity_viewpager_tablayout;
    }

    @Override
    public void initView(View view) {
        layout_topbar = view.findViewById(R.id.layout_topbar);
        layout_bottombar = view.findViewById(R.id.layout_bottombar);
        // Must come before initTabLayout, because setupWithViewPager there needs viewPager to be
        // found already.
        initViewPager(view);
        initTabLayout(view);
        initialiseView(view);
        updateData();
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setNoScroll(setViewPagerNoScroll());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPagerAdapter = new XAdapter_ViewPager<>(getChildFragmentManager(), fragments, tabs, setTabLayoutTabsIsAllStringType());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setViewPager_onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Page selection goes to the one-argument overload of setViewPager_onPageScrolled,
                // not to a separate hook.
                setViewPager_onPageScrolled(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                setViewPager_onPageScrollStateChanged(state);
            }
        });
    }

    private void initTabLayout(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        View divider = view.findViewById(R.id.tabLayout_divider);
        // When the tab bar is disabled, the early return also skips setupWithViewPager, so the
        // tabs are never bound to the pager.
        if (!setTabLayout_IsEnable()) {
            tabLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }
        tabLayout.setTabMode(setTabLayout_setTabMode());
        if (!TextUtils.isEmpty(setTabLayout_BackgroundColor())) {
            // Each color hook is called again for parsing, so it should return the same value both
            // times; Color.parseColor throws IllegalArgumentException on a malformed string.
            tabLayout.setBackgroundColor(Color.parseColor(setTabLayout_BackgroundColor()));
        }
        // Text colors are applied only when both the normal and the selected color are given; one
        // alone is ignored.
        if (!TextUtils.isEmpty(setTabLayout_TabTextNormalColor()) && !TextUtils.isEmpty(setTabLayout_TabTextSelectedColor())) {
            tabLayout.setTabTextColors(Color.parseColor(setTabLayout_TabTextNormalColor()), Color.parseColor(setTabLayout_TabTextSelectedColor()));
        }
        if (!TextUtils.isEmpty(setTabLayout_SelectedTabIndicatorColor())) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(setTabLayout_SelectedTabIndicatorColor()));
        }
        // Zero or a negative value keeps the TabLayout's own indicator height.
        if (setTabLayout_SelectedTabIndicatorHeight() > 0) {
            tabLayout.setSelectedTabIndicatorHeight(setTabLayout_SelectedTabIndicatorHeight());
        }
        if (!TextUtils.isEmpty(setTabLayout_DividerColor())) {
            divider.setBackgroundColor(Color.parseColor(setTabLayout_DividerColor()));
        } else {
            // With no divider color the divider line is hidden entirely, rather than shown in a
            // default color.
            divider.setVisibility(View.GONE);
        }
        // 标签取自 adapter 的 getPageTitle, 随 adapter 更新
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 换掉全部页面: 移除旧 fragment, 用新的标签和 fragment 填充, 回到第一页.
     * null 或空的 fragment 列表留下空的 ViewPager.
     */
    public void updateViewPagerFragmentUI(List<Object> xTabs, List<Fragment> xFragments) {
        // 先卸下旧 adapter (旧页面 detach), 再移除旧 fragment, 新 adapter 的页面不会找到旧的
        viewPager.setAdapter(null);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment old : fragments) {
            transaction.remove(old);
        }
        // Runs the removal synchronously; the allowing-state-loss form also lets it run after
        // state has been saved without throwing.
        transaction.commitNowAllowingStateLoss();
        // Cleared even when no new fragments come, so the old pages are gone in every case.
        fragments.clear();
        tabs.clear();
        if (xFragments == null || xFragments.size() == 0) {
            return;
        }
        if (xTabs != null) {
            // Null tabs leave the tab list empty while the fragments are still filled.
            tabs.addAll(xTabs);
        }
        fragments.addAll(xFragments);
        // TabLayout (setupWithViewPager) 跟随新 adapter 重建标签
        viewPagerAdapter = new XAdapter_ViewPager<>(getChildFragmentManager(), fragments, tabs, setTabLayoutTabsIsAllStringType());
        viewPager.setAdapter(viewPagerAdapter);
        // Always returns to the first page, even if another page was showing before the update.
        viewPager.setCurrentItem(0);
    }

    /**
     * @return true: ViewPager 不能左右滑动(只能点标签切换)
     */
    public abstract boolean setViewPagerNoScroll();

    public abstract void setViewPager_onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 页面选中
     */
    public abstract void setViewPager_onPageScrolled(int position);

    public abstract void setViewPager_onPageScrollStateChanged(int state);

    /**
     * @return false: 隐藏 TabLayout
     */
    public abstract boolean setTabLayout_IsEnable();

    /**
     * @return true: 标签都是 String, 与 fragment 一一对应
     */
    public abstract boolean setTabLayoutTabsIsAllStringType();

    /**
     * @return TabLayout.MODE_SCROLLABLE(0) 或 MODE_FIXED(1)
     */
    public abstract int setTabLayout_setTabMode();

    public abstract String setTabLayout_BackgroundColor();

    public abstract String setTabLayout_TabTextNormalColor();

    public abstract String setTabLayout_TabTextSelectedColor();

    public abstract String setTabLayout_SelectedTabIndicatorColor();

    /**
     * @return 指示条高度, 像素; 0 默认
     */
    public abstract int setTabLayout_SelectedTabIndicatorHeight();

    /**
     * @return TabLayout 下分割线颜色, null 不显示
     */
    public abstract String setTabLayout_DividerColor();

    /**
     * ViewPager 和 TabLayout 设置好后调用
     */
    public abstract void initialiseView(View view);

    /**
     * 加载数据, 拿到后调用 updateViewPagerFragmentUI
     */
    public abstract void updateData();
}
