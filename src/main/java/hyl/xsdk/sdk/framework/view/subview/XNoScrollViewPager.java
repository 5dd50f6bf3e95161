/*
 * Touch paging is switched off by one flag, which starts false.
 */
package hyl.xsdk.sdk.framework.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止左右滑动的 ViewPager (禁止时只能用 setCurrentItem 或标签切换)
 */
public class XNoScrollViewPager extends ViewPager {

    private boolean noScroll;

    public XNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true: 不能滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: with noScroll true, super.onTouchEvent is never called, so the pager
        // neither tracks nor moves.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the pager from intercepting, so child views still get taps
        // and drags.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
