/*
 * A ViewGroup that shows one child per adapter item, left to right, and wraps to a new line when
 * the next child would pass the right edge. setAdapter links the adapter back to this view and
 * rebuilds the children. onMeasure and onLayout then run the same wrapping walk: the first sizes
 * the view and the second places the children where that walk puts them.
 */
package hyl.xsdk.sdk.framework.view.subview.flowview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局(标签云): adapter 的各项从左到右排, 一行放不下换行.
 */
public class XFlowListView extends ViewGroup {

    private X1Adapter_X1FlowView_Base adapter;

    public XFlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(X1Adapter_X1FlowView_Base adapter) {
        this.adapter = adapter;
        // Gives the adapter a reference back to this view before the children are built.
        adapter.flowView = this;
        updateViews();
    }

    /**
     * 去掉全部项, 按 adapter 重新建
     */
    void updateViews() {
        // Old item views are dropped first, so after a rebuild there are exactly getCount()
        // children.
        removeAllViews();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addView(adapter.getView(this, i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child stays on one line.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a child wider than the line on a line of its own, instead of
            // wrapping before it and leaving an empty line. E.g. with a limit of 100 and widths 60
            // and 50, 60+50 > 100, so the second child starts line two at y = 60-wide child's
            // height.
            if (x > 0 && x + w > maxLineWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, x);
        }
        // Width is the longest line, not the offered width; resolveSize then fits it to the spec.
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in this view's own coordinates; x starts at the left padding, so the usable
        // line width is the view's width less both paddings.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
