/*
 * Drives a bottom bar of up to five tabs. Each tab is a layout holding an icon-and-text TextView
 * and a badge TextView. The constructor looks up all five sets of views by id. initDateToFootBar
 * shows as many tabs as it gets icons and stores their normal icon, text and colour.
 * selectOneToChangeUi then styles one tab as selected and resets the others from those stored
 * values, so it must be called after initDateToFootBar.
 */
package hyl.xsdk.sdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import hyl.xsdk.R;

/**
 * 底部导航栏: 操作布局 xfooterbar 中的五个栏目 layout_xfooterbar_1..5
 * (每个栏目一个带图标的文字和一个角标数字). 栏目数由 initDateToFootBar 的图标数决定, 多余的隐藏.
 */
public class XFooterBar {

    public View footerView;
    /**
     * Index i in layouts, tvs and counts is tab i+1 of the layout.
     */
    public View[] layouts = new View[5];
    public TextView[] tvs = new TextView[5];
    public TextView[] counts = new TextView[5];

    private int[] normalDrawables;
    private String[] normalTexts;
    private String normalTextColor;
    /**
     * Which of the four compound-drawable slots holds the icon; setItem reads it for every tab.
     */
    private int drawablePosition = 1;

    /**
     * @param footerView 由布局 xfooterbar 加载的View
     */
    public XFooterBar(Activity activity, View footerView) {
        this.footerView = footerView;
        int[] layoutIds = {R.id.layout_xfooterbar_1, R.id.layout_xfooterbar_2, R.id.layout_xfooterbar_3, R.id.layout_xfooterbar_4, R.id.layout_xfooterbar_5};
        int[] tvIds = {R.id.xfooterbar_tv_1, R.id.xfooterbar_tv_2, R.id.xfooterbar_tv_3, R.id.xfooterbar_tv_4, R.id.xfooterbar_tv_5};
        int[] countIds = {R.id.xfooterbar_count_1, R.id.xfooterbar_count_2, R.id.xfooterbar_count_3, R.id.xfooterbar_count_4, R.id.xfooterbar_count_5};
        for (int i = 0; i < 5; i++) {
            layouts[i] = footerView.findViewById(layoutIds[i]);
            tvs[i] = footerView.findViewById(tvIds[i]);
            counts[i] = footerView.findViewById(countIds[i]);
        }
    }

    /**
     * 五个栏目的点击监听(点击的View id 为 layout_xfooterbar_1..5)
     */
    public void setOnClickListener(View.OnClickListener listener) {
        for (View layout : layouts) {
            // All five layouts get the listener, hidden ones too.
            layout.setOnClickListener(listener);
        }
    }

    /**
     * 设置栏目的未选中状态
     *
     * @param drawableIds         各栏目的图标, 其个数即栏目数(最多5)
     * @param drawablePosition    图标在文字的位置: 0左 1上 2右 3下
     * @param drawablePadding_dp  图标与文字的间距
     * @param texts               各栏目的文字
     * @param textColor           文字颜色, 如 "#5F646E"
     * @param textSize_sp         文字大小
     */
    public void initDateToFootBar(int[] drawableIds, int drawablePosition, int drawablePadding_dp, String[] texts, String textColor, float textSize_sp) {
        this.normalDrawables = drawableIds;
        this.normalTexts = texts;
        this.normalTextColor = textColor;
        this.drawablePosition = drawablePosition;
        // E.g. 8 dp on a screen of density 2.0 gives 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawablePadding_dp, footerView.getResources().getDisplayMetrics());
        for (int i = 0; i < 5; i++) {
            // Tabs past the icon count are hidden. texts needs at least as many entries as
            // drawableIds, and icons past the fifth are ignored.
            if (i < drawableIds.length) {
                layouts[i].setVisibility(View.VISIBLE);
                tvs[i].setCompoundDrawablePadding(padding);
                tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_sp);
                setItem(i, drawableIds[i], texts[i], textColor);
            } else {
                layouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选中一个栏目: 它用给出的图标/文字/颜色, 其余栏目回到 initDateToFootBar 的状态
     */
    public void selectOneToChangeUi(int index, int selectedDrawableId, String text, String selectedTextColor) {
        // An index outside the shown tabs selects none, so every tab goes back to its normal look.
        for (int i = 0; i < normalDrawables.length && i < 5; i++) {
            if (i == index) {
                setItem(i, selectedDrawableId, text, selectedTextColor);
            } else {
                setItem(i, normalDrawables[i], normalTexts[i], normalTextColor);
            }
        }
    }

    /**
     * 栏目的角标
     *
     * @param isShow       是否显示
     * @param count        角标文字
     * @param textColor    文字颜色, null 不改
     * @param textSize_sp  文字大小, 不大于0 不改
     * @param R_drawable   背景, -1 不改
     */
    public void setCountShow(int index, boolean isShow, String count, String textColor, float textSize_sp, int R_drawable) {
        TextView tv = counts[index];
        // Hiding leaves the badge's text and style as they were for the next time it is shown.
        if (!isShow) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setText(count);
        if (textColor != null) {
            tv.setTextColor(Color.parseColor(textColor));
        }
        if (textSize_sp > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_sp);
        }
        if (R_drawable != -1) {
            tv.setBackgroundResource(R_drawable);
        }
        tv.setVisibility(View.VISIBLE);
    }

    private void setItem(int i, int drawableId, String text, String textColor) {
        // The slots are left, top, right and bottom; a 0 id leaves a slot empty, so only the
        // chosen side shows the icon. E.g. drawablePosition 1 puts the icon above the text.
        int[] d = new int[4];
        d[drawablePosition] = drawableId;
        tvs[i].setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
        tvs[i].setText(text);
        // textColor must be a colour string; null or a bad format throws.
        tvs[i].setTextColor(Color.parseColor(textColor));
    }
}
