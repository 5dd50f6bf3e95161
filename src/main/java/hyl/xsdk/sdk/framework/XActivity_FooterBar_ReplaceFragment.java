/*
 * Base screen with a footer bar and one fragment container. initView inflates the footer layout
 * into layout_xFooterBar and wraps it in an XFooterBar that reports clicks to this activity. It
 * then calls updateFooterBar, setView and setFragment in that order.
 */
package hyl.xsdk.sdk.framework;

import android.support.v4.app.Fragment;
import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.widget.XFooterBar;

public abstract class XActivity_FooterBar_ReplaceFragment extends XActivity {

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
        setView();
        Fragment fragment =  setFragment();
        // A null fragment leaves the container as the layout defines it.
        if(fragment!=null){
            api.replaceV4Fragment(this, R.id.layout_fragment, fragment);
        }
    }
    public abstract void updateFooterBar();

    public abstract Fragment setFragment();

    public abstract void setView();
}
