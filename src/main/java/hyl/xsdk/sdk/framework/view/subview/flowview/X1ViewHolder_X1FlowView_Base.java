/*
 * Holder for one XFlowListView item: keeps the item's root view and sets text on views found under
 * it.
 */
package hyl.xsdk.sdk.framework.view.subview.flowview;

import android.view.View;
import android.widget.TextView;

/**
 * XFlowListView 中一项的 holder
 */
public class X1ViewHolder_X1FlowView_Base {

    public View rootView;

    public X1ViewHolder_X1FlowView_Base(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The view with R_id must be a TextView under rootView, or the cast or call fails.
     */
    public void setTextView(int R_id, String text) {
        ((TextView) rootView.findViewById(R_id)).setText(text);
    }
}
