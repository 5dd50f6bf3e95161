/*
 * Adds a fixed bottom toolbar to the sliding-menu activity. Its setView inflates the xfooterbar
 * layout into layout_xFooterBar and wraps it in an XFooterBar that reports clicks to this
 * activity. It then calls setMyView and updateFooterBar in that order, so subclasses implement
 * those two instead of setView.
 */
package hyl.xsdk.sdk.framework.sliding_menu;

import android.view.View;

import hyl.xsdk.R;
import hyl.xsdk.sdk.widget.XFooterBar;

/**
 * 界面底部工具条
 */
public abstract class XActivity_XSlidingMenu_FooterBar extends XActivity_XSlidingMenu {

    public XFooterBar xFooterBar;

    /**
     * Activity使用固定底部FooterBar工具条
     */
    @Override
    public void setView() {
        View footerbarView = api.getView(this, R.layout.xfooterbar);
        layout_xFooterBar.addView(footerbarView);
        xFooterBar = new XFooterBar(this, footerbarView);
        xFooterBar.setOnClickListener(this);

        setMyView();
        updateFooterBar();
    }

    public abstract void updateFooterBar();

    public abstract void setMyView();

}
