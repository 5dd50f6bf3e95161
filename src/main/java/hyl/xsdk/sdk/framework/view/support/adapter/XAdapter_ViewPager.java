/*
 * Pager adapter over a fixed list of fragments, with optional page titles from a parallel tabs
 * list. getItem and getCount read the list directly, and a null list counts as zero pages.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class XAdapter_ViewPager<T extends Fragment> extends XAdapter_ViewPager_XSDK {

    FragmentManager fm;
    private List<T> list;// fragments
    private List<Object> tabs;
    private boolean isTabsAllStringType;

    /**
     * @param isTabsAllStringType 是否tabs里面的数据都是String类型的,当为true的时候,tabs必须和fragment 一一对应
     */
    public XAdapter_ViewPager(FragmentManager fm, List<T> list, List<Object> tabs, boolean isTabsAllStringType) {
        super(fm);
        this.fm = fm;
        this.list = list;
        this.tabs = tabs;
        this.isTabsAllStringType = isTabsAllStringType;
    }

    @Override
    public Fragment getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    // 标题,可重写实现自定义效果
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from tabs only when the flag is set and both lists have the same size;
        // otherwise the parent's title is used. A non-String entry fails the cast.
        if (isTabsAllStringType && tabs != null && list != null && tabs.size() == list.size()) {
            return (String) tabs.get(position);
        }
        return super.getPageTitle(position);
    }

}
