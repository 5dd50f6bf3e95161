/*
 * Overrides only the height measurement, so the list reports the full height of all its rows to
 * its parent.
 */
package hyl.xsdk.sdk.framework.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度为全部项之和的 ListView (放在 ScrollView 或列表项里, 自身不滚动)
 */
public class XFixHeightListView extends ListView {

    public XFixHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height spec is replaced by AT_MOST with Integer.MAX_VALUE >> 2; the shift keeps the size
     * clear of the two top bits that a MeasureSpec uses for its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加最大高度: ListView 会量出所有项
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
