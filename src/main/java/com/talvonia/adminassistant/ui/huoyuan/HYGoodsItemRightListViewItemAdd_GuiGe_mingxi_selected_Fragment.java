/*
 * Shows the selected-detail list as a vertical linear RecyclerView, with the title bar hidden.
 * initView passes the root view to initGuiGeList. That method refills guigeSelectList with 25
 * identical entries and binds them to recyclerview_Good_select_mingxi through an
 * XAdapter_RecyclerView that uses the mingxi_select row layout. viewHolder sets no row content and
 * onItemClick does nothing, so the list size alone sets how many rows appear.
 */
package com.talvonia.adminassistant.ui.huoyuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseFragment;

import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.recyclerview.XRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**明细（已选）
 */
public class HYGoodsItemRightListViewItemAdd_GuiGe_mingxi_selected_Fragment extends BaseFragment {


    @Override
    public int getContentView() {
        return R.layout.b_fragment_hy_goods_item_add_guige_mingxi_select;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        // An empty array registers no click targets, and onClick below has no cases to match.
        return new int[0];
    }

    @Override
    public void initView(View v) {
        setXTitleBar_Hide();

        initGuiGeList(v);

    }

    List<String> guigeSelectList = new ArrayList<>();
    /**
     * 初始化规格
     */
    private void initGuiGeList(View v) {
        // Clearing before the refill keeps the list at exactly 25 entries if initGuiGeList runs
        // again on the same fragment.
        guigeSelectList.clear();
        for (int i=0;i<25;i++){
            guigeSelectList.add("t");
        }

        XAdapter_RecyclerView guigeTypeselectAdapter = new XAdapter_RecyclerView(guigeSelectList, R.layout.d_listview_item_hy_gooditem_add_guige_mingxi_select, null, new XAdapterListener_RecyclerView_ListView() {
            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, View view, int i) {

            }

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder_recyclerView_listView, int i) {

            }
        });

        XRecyclerViewHelper xRecyclerViewHelper = new XRecyclerViewHelper(v, R.id.recyclerview_Good_select_mingxi, guigeTypeselectAdapter);
        xRecyclerViewHelper.setLinearToRecyclerView(RecyclerView.VERTICAL, 0, null);

    }

    @Override
    public void onClick(View view) {

    }

}
