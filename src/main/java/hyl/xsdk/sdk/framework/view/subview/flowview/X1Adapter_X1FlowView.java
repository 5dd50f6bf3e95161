/*
 * A concrete, unchanged form of the base flow adapter; the constructor only passes its arguments
 * on, so all behaviour lives in X1Adapter_X1FlowView_Base.
 */
package hyl.xsdk.sdk.framework.view.subview.flowview;

import java.util.List;

/**
 * XFlowListView 的 adapter (见 X1Adapter_X1FlowView_Base)
 */
public class X1Adapter_X1FlowView<T> extends X1Adapter_X1FlowView_Base<T> {

    /**
     * @param selectedPositions 开始时选中的位置, 可以为null
     * @param selectMode        SELECT_NONE(0) / SELECT_SINGLE(1) / SELECT_MULTIPLE(2)
     */
    public X1Adapter_X1FlowView(int R_layout, int[] selectedPositions, List<T> data, int selectMode, X1Listener_X1FlowView listener) {
        super(R_layout, selectedPositions, data, selectMode, listener);
    }
}
