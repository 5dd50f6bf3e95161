/*
 * Pager adapter that shows each data item in a new instance of one fragment class, created by
 * reflection, with the item passed in as the fragment's arguments.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hyl.xsdk.sdk.api.android.utils.L;

import java.io.Serializable;
import java.util.List;

/**
 * 所有的数据都用同一个Fragment显示
 */
public class XAdapter_ViewPager_OneFragment<T extends Serializable> extends XAdapter_ViewPager_XSDK {
    private List<T> data;
    Class<? extends Fragment> fragmentClass;

    public XAdapter_ViewPager_OneFragment(FragmentManager fm, List<T> data, Class<? extends Fragment> fragmentClass) {
        super(fm);
        this.data = data;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The class needs an accessible no-argument constructor. Any failure, including one
            // inside setDataToFragment, is logged and null is returned for that page.
            Fragment f = fragmentClass.newInstance();// 反射创建对象,需要使用无参构造
            if (data != null) {
                // This goes through the varargs overload, so the item is stored under key "0" in
                // the arguments Bundle.
                setDataToFragment(f, data.get(position));
            }
            return f;
        } catch (Exception e) {
            L.sdk(e);
            return null;
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    // 标题,可重写实现自定义效果
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

}
