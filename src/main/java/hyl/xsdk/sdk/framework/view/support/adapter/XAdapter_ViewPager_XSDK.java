/*
 * Base pager adapter on FragmentPagerAdapter, with helpers that set a fragment's arguments from a
 * Bundle or from Serializable values.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.Serializable;

public abstract class XAdapter_ViewPager_XSDK extends FragmentPagerAdapter {

    public XAdapter_ViewPager_XSDK(FragmentManager fm) {
        super(fm);
    }

    /**
     * 传递一个数据Bundle给Fragment
     */
    public void setDataToFragment(Fragment f, Bundle bundle) {
        f.setArguments(bundle);
    }

    /**
     * 传递多个Serializable的数据给Fragment
     */
    public void setDataToFragment(Fragment f, Serializable... data) {
        Bundle bundle = new Bundle();
        for (int i = 0, size = data.length; i < size; i++) {
            // Keys are the indices as strings, so values a and b are stored under "0" and "1".
            // With no values, the fragment gets an empty Bundle.
            bundle.putSerializable(i + "", data[i]);//以index为key
        }
        f.setArguments(bundle);
    }

}
