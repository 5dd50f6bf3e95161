/*
 * Wraps the views of an included title bar layout so that screens can show, hide, label and color
 * its left, center and right parts. Both constructors resolve every view by id once: the Activity
 * form searches the whole window's decor view, and the View form searches only the given root.
 * set() is the shared routine behind the three setActionbar* methods, and setText() serves
 * setActionbarRightTexts.
 */
package hyl.xsdk.sdk.framework.view.subview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hyl.xsdk.R;

/**
 * 标题栏: 操作布局 x_layout_general_titlebar 中的标题栏View
 * (左图标/文字, 中间文字/图标, 右侧文字 tv_a, tv_b, tv 与图标, 底部横线).
 * 参数 R_drawable 为 -1, text 为 null, textSize_sp 不大于0 时保持原样.
 */
public class XTitleBar {

    public View titlebar;
    public ImageView actionbar_left_iv, actionbar_center_iv, actionbar_right_iv;
    public TextView actionbar_left_tv, actionbar_center_tv;
    public TextView actionbar_right_tv, actionbar_right_tv_a, actionbar_right_tv_b;
    public View bottomLine;

    public XTitleBar(Activity activity) {
        // Searches the entire window, so it finds the bar only if the activity's content contains
        // these ids.
        this(activity.getWindow().getDecorView());
    }

    /**
     * @param root 含标题栏的布局(fragment 的根View)
     */
    public XTitleBar(View root) {
        // All ten lookups must succeed, because the click and setter methods use these fields
        // without null checks.
        titlebar = root.findViewById(R.id.x_titlebar);
        actionbar_left_iv = root.findViewById(R.id.x_titlebar_left_iv);
        actionbar_left_tv = root.findViewById(R.id.x_titlebar_left_tv);
        actionbar_center_iv = root.findViewById(R.id.x_titlebar_center_iv);
        actionbar_center_tv = root.findViewById(R.id.x_titlebar_center_tv);
        actionbar_right_iv = root.findViewById(R.id.x_titlebar_right_iv);
        actionbar_right_tv = root.findViewById(R.id.x_titlebar_right_tv);
        actionbar_right_tv_a = root.findViewById(R.id.x_titlebar_right_tv_a);
        actionbar_right_tv_b = root.findViewById(R.id.x_titlebar_right_tv_b);
        bottomLine = root.findViewById(R.id.x_iv_bottom_line);
    }

    /**
     * 左右两侧可点击的View的点击监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // The center views get no listener, so only the side views become clickable here; one
        // listener serves all six, which are told apart by the clicked view.
        actionbar_left_iv.setOnClickListener(listener);
        actionbar_left_tv.setOnClickListener(listener);
        actionbar_right_iv.setOnClickListener(listener);
        actionbar_right_tv.setOnClickListener(listener);
        actionbar_right_tv_a.setOnClickListener(listener);
        actionbar_right_tv_b.setOnClickListener(listener);
    }

    public void setActionbarLeft(boolean isShowImage, boolean isShowText, int R_drawable, String text, int textSize_sp) {
        set(actionbar_left_iv, actionbar_left_tv, isShowImage, isShowText, R_drawable, text, textSize_sp);
    }

    public void setActionbarCenter(boolean isShowImage, boolean isShowText, int R_drawable, String text, int textSize_sp) {
        set(actionbar_center_iv, actionbar_center_tv, isShowImage, isShowText, R_drawable, text, textSize_sp);
    }

    public void setActionbarRight(boolean isShowImage, boolean isShowText, int R_drawable, String text, int textSize_sp) {
        set(actionbar_right_iv, actionbar_right_tv, isShowImage, isShowText, R_drawable, text, textSize_sp);
    }

    /**
     * 右侧的三个文字(从左到右 tv_a, tv_b, tv), 空文字的隐藏
     */
    public void setActionbarRightTexts(String text_a, String text_b, String text) {
        setText(actionbar_right_tv_a, text_a);
        setText(actionbar_right_tv_b, text_b);
        setText(actionbar_right_tv, text);
    }

    private void setText(TextView tv, String text) {
        // Null and empty are treated alike: the view is hidden and its old text is kept.
        if (text == null || text.length() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void set(ImageView iv, TextView tv, boolean isShowImage, boolean isShowText, int R_drawable, String text, int textSize_sp) {
        // Visibility always follows the flags, and the content changes only if that part is shown.
        // Example: isShowImage false with a real drawable hides the icon and leaves its old image.
        iv.setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        if (isShowImage && R_drawable != -1) {
            iv.setImageResource(R_drawable);
        }
        tv.setVisibility(isShowText ? View.VISIBLE : View.GONE);
        if (isShowText && text != null) {
            tv.setText(text);
        }
        // Text size is applied even when the text is hidden, so it is already set if the text is
        // shown later.
        if (textSize_sp > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_sp);
        }
    }

    public void setLeftTextColor(String color) {
        // Color.parseColor expects forms such as "#RRGGBB" and throws IllegalArgumentException
        // otherwise; the same holds for every String color setter below.
        actionbar_left_tv.setTextColor(Color.parseColor(color));
    }

    public void setLeftTextColor(int R_color) {
        // R_color is a color resource id, resolved against the title bar's context by getColor
        // below.
        actionbar_left_tv.setTextColor(getColor(R_color));
    }

    public void setCenterTextColor(String color) {
        actionbar_center_tv.setTextColor(Color.parseColor(color));
    }

    public void setCenterTextColor(int R_color) {
        actionbar_center_tv.setTextColor(getColor(R_color));
    }

    public void setRightTextColor(String color) {
        actionbar_right_tv.setTextColor(Color.parseColor(color));
    }

    public void setRightTextColor(int R_color) {
        actionbar_right_tv.setTextColor(getColor(R_color));
    }

    public void setRightTextBackground(int R_drawable) {
        actionbar_right_tv.setBackgroundResource(R_drawable);
    }

    public void setBackgroundTitleBarColor(String color) {
        titlebar.setBackgroundColor(Color.parseColor(color));
    }

    public void setBackgroundTitleBarColor(int R_color) {
        titlebar.setBackgroundColor(getColor(R_color));
    }

    public void setBackgroundTitleBarDrawable(int R_drawable) {
        titlebar.setBackgroundResource(R_drawable);
    }

    public void setBottomLineColor(String color) {
        bottomLine.setBackgroundColor(Color.parseColor(color));
    }

    public void setBottomLineColor(int R_color) {
        bottomLine.setBackgroundColor(getColor(R_color));
    }

    /**
     * @param height_px 标题栏高度(像素)
     */
    public void setXTitleBarHeight(int height_px) {
        // Reuses the existing layout params, so the bar must already be in a layout;
        // setLayoutParams triggers a new layout pass.
        ViewGroup.LayoutParams params = titlebar.getLayoutParams();
        params.height = height_px;
        titlebar.setLayoutParams(params);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }

    /**
     * 隐藏整个标题栏(含底部横线)
     */
    public void hide() {
        // Hiding the bar leaves its child views' own visibility untouched, so showing it again
        // restores them as they were.
        titlebar.setVisibility(View.GONE);
    }

    public void hideLeft() {
        actionbar_left_iv.setVisibility(View.GONE);
        actionbar_left_tv.setVisibility(View.GONE);
    }

    /**
     * 隐藏右侧的图标和全部文字
     */
    public void hideRight() {
        actionbar_right_iv.setVisibility(View.GONE);
        actionbar_right_tv.setVisibility(View.GONE);
        actionbar_right_tv_a.setVisibility(View.GONE);
        actionbar_right_tv_b.setVisibility(View.GONE);
    }

    private int getColor(int R_color) {
        // ContextCompat resolves the color with the current theme on every API level.
        return ContextCompat.getColor(titlebar.getContext(), R_color);
    }
}
