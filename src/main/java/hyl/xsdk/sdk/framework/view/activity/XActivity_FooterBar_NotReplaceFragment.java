/*
 * Footer-bar screen in which the subclass returns an array of fragments, which are handed to
 * api.setFragment for the container. setView runs only after those fragments have been passed in,
 * so its setup can rely on them.
 */
package hyl.xsdk.sdk.framework.view.activity;

import androidx.fragment.app.Fragment;
import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.widget.XFooterBar;

public abstract class XActivity_FooterBar_NotReplaceFragment extends XActivity {

    public XFooterBar xFooterBar;

    @Override
    public int getContentView() {
        return R.layout.x_activity_add_one_fragment;
    }

    @Override
    public void initView() {
        View footerbarView = api.getView(this, R.layout.xfooterbar);
        layout_xFooterBar.addView(footerbarView);
        xFooterBar = new XFooterBar(this, footerbarView);
        xFooterBar.setOnClickListener(this);
        updateFooterBar();
        Fragment[] fragment = setFragment();
        // Returning null skips adding fragments, but setView still runs.
        if (fragment != null) {
            api.setFragment(this, R.id.layout_fragment, fragment);
        }
        setView();
    }

    public abstract void updateFooterBar();

    public abstract Fragment[] setFragment();

    public abstract void setView();
}
