/*
 * Detects the soft keyboard showing or hiding. On every global layout of the activity's content
 * view, it checks how far the visible window frame falls short of the root view's height. It calls
 * KeyBoardListener only when that shown or hidden state flips.
 */
package hyl.xsdk.sdk.framework.view.support.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏的检测: 比较界面可见区域与根View的高度, 差值超过屏高 1/4 视为键盘显示.
 * 状态变化时回调 KeyBoardListener.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度(像素), 隐藏时为0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // E.g. with a root of 2000 px and a visible bottom of 1200, the gap is 800 > 500, so the
        // keyboard counts as shown; a gap of 100 left by a navigation bar still counts as hidden.
        boolean show = keyboardHeight > rootHeight / 4;
        // Comparing with the last state stops repeated layouts from calling the listener again
        // with an unchanged state.
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
