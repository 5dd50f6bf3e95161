/*
 * Root fragment type of the framework. It fetches the shared Android_API in onAttach, inflates the
 * subclass's layout in onCreateView, calls init on it and keeps the result in rootView. The view
 * helpers all search rootView, so they work only after onCreateView has run. The loading-dialog
 * methods are left to subclasses.
 */
package hyl.xsdk.sdk.framework.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hyl.xsdk.sdk.api.android.Android_API;

/**
 * 框架的根Fragment(androidx): onCreateView 时加载 getFragmentLayout(), 再调用 init(view).
 * 提供 api/fragment 字段, 名称 fragmentName, 参数 getBundleOfFragment() 及查找/设置View的方法.
 */
public abstract class XSDKFragment extends Fragment {

    public Android_API api;
    /**
     * 本fragment(供 api 的 fragment 操作使用)
     */
    public XSDKFragment fragment = this;
    /**
     * 名称, 含"固定"的不会被 XActivity/XFragment 的多界面切换移除
     */
    public String fragmentName;
    /**
     * getFragmentLayout() 加载出的根View
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so api is ready when init is called.
        api = Android_API.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getFragmentLayout(), container, false);
        // init runs before onCreateView returns, so getView() is still null inside it; use the
        // passed view or rootView.
        init(rootView);
        return rootView;
    }

    /**
     * @return 整体布局id
     */
    public abstract int getFragmentLayout();

    /**
     * 布局加载后调用
     */
    public abstract void init(View view);

    public abstract void showLoad();

    public abstract void showLoad(boolean cancelable);

    public abstract void showLoad(String message, boolean cancelable);

    public abstract void hideLoad();

    /**
     * 传给本fragment的参数(api.setDataToFragment 放在 "0","1",... 下), 没有时为null
     */
    public Bundle getBundleOfFragment() {
        return getArguments();
    }

    // ---------------- View ----------------

    public <T extends View> T getItemView(int R_id) {
        // The generic return type lets callers assign the result to any View subtype without a
        // cast; a wrong type fails with ClassCastException at the assignment.
        return rootView.findViewById(R_id);
    }

    public TextView getTextView(int R_id) {
        return rootView.findViewById(R_id);
    }

    public EditText getEditText(int R_id) {
        return rootView.findViewById(R_id);
    }

    public ImageView getImageView(int R_id) {
        return rootView.findViewById(R_id);
    }

    public void setTextView(int R_id, String text) {
        // No null check: an id missing from the layout throws NullPointerException.
        getTextView(R_id).setText(text);
    }

    public void setEditText(int R_id, String text) {
        getEditText(R_id).setText(text);
    }

    /**
     * @param visibility View.VISIBLE/INVISIBLE/GONE
     */
    public void setVisibility(int R_id, int visibility) {
        rootView.findViewById(R_id).setVisibility(visibility);
    }

    /**
     * EditText 的文本(去首尾空白)
     */
    public String getStringByEditText(int R_id) {
        // Example: "  abc " becomes "abc", and text made only of spaces becomes empty.
        return getEditText(R_id).getText().toString().trim();
    }

    /**
     * TextView 的文本(去首尾空白)
     */
    public String getStringByTextView(int R_id) {
        return getTextView(R_id).getText().toString().trim();
    }

    public void toast(String msg) {
        // Needs api, so this works only after onAttach.
        api.toast(msg);
    }
}
