/*
 * Base RecyclerView holder that keeps the item view and offers typed lookups and setters by view
 * id, all routed through getItemView. It also carries the click listener, the ids of child views
 * meant to get click handling, and a fallback position. It declares the click interfaces but,
 * being abstract, leaves onClick and onLongClick to subclasses.
 */
package hyl.xsdk.sdk.framework.view.support.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 封装RecyclerView点击事件等
 */
public abstract class X1BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The holder's item view; every lookup helper below goes through it.
     */
    public View rootView;
    public int showItemIndex = -1;
    public X1BaseListener listener;// 自定义了一个接口,将listview的多个事件进行归类,使其很简洁
    public int[] childrenView;// 终端项中的孩子View



    /**
     * Fallback position, -1 until set. The subclass reports it when getAdapterPosition returns
     * NO_POSITION.
     */
    public int itemPosition = -1;

    /**
     * This constructor leaves listener and childrenView null.
     */
    public X1BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public X1BaseViewHolder(View rootView, int[] childrenView, X1BaseListener listener) {
        super(rootView);
        this.rootView = rootView;
        this.childrenView = childrenView;
        this.listener = listener;
    }

    public void setTextView(int R_id, CharSequence str) {
        ((TextView) getItemView(R_id)).setText(str);
    }

    public void setEditText(int R_id, CharSequence str) {
        ((EditText) getItemView(R_id)).setText(str);
    }

    public TextView getTextView(int R_id) {
        return getItemView(R_id);
    }

    public EditText getEditText(int R_id) {
        return getItemView(R_id);
    }

    public ImageView getImageView(int R_id) {
        return getItemView(R_id);
    }

    public void setImageView(int R_id, int resId) {
        ((ImageView) getItemView(R_id)).setImageResource(resId);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, such as one
     * that is neither #-prefixed hex nor a known color name. The color is set as the background,
     * not as the image.
     */
    public void setImageView(int R_id, String color) {
        ((ImageView) getItemView(R_id)).setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 获取itemView
     */
    public <T extends View> T getItemView(int R_id) {
        // The caller's expected type decides the result. A wrong view type fails with
        // ClassCastException at the caller, and an unknown id gives null.
        return rootView.findViewById(R_id);
    }

    public void showItemView(int R_id) {
        setVisibility(R_id, View.VISIBLE);
    }

    public void hideItemView(int R_id) {
        setVisibility(R_id, View.GONE);
    }

    /**
     * 获取EditText的文本
     */
    public String getStringByEditText(int R_id) {
        // trim drops leading and trailing whitespace, so "  ab " gives "ab" and whitespace-only
        // text gives an empty string.
        return getEditText(R_id).getText().toString().trim();
    }

    /**
     * 获取TextView的文本
     */
    public String getStringByTextView(int R_id) {
        return getTextView(R_id).getText().toString().trim();
    }

    /**
     * 设置View的可见性
     *
     * @param visibility：View.GONE/View.VISIBLE/INVISIBLE
     */
    public void setVisibility(int R_id, int visibility) {
        getItemView(R_id).setVisibility(visibility);
    }


}
