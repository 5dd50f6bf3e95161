/*
 * Fragment pager adapter whose pages come from a fragment list and whose titles come from a
 * parallel string list.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * ViewPager 的 fragment adapter, 标题取自 String 列表(与 fragment 一一对应).
 * 使用者就地改列表再 notifyDataSetChanged(), 页面全部重建.
 */
public class XAdapter_ViewPager_StringTab extends XAdapter_ViewPager_XSDK {

    private List<Fragment> fragments;
    private List<String> tabs;

    public XAdapter_ViewPager_StringTab(FragmentManager fm, List<Fragment> fragments, List<String> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of a shorter or null tab list fall back to the parent's title.
        if (tabs != null && position < tabs.size()) {
            return tabs.get(position);
        }
        return super.getPageTitle(position);
    }

    /**
     * 列表换过后旧页面都不再有效
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes ViewPager drop and re-create all pages on
        // each notifyDataSetChanged().
        return POSITION_NONE;
    }
}
