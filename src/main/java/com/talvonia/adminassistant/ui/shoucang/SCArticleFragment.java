/*
 * Lists the user's saved articles page by page, lets rows be toggled as selected, and deletes the
 * selected ones. updateOfPage fills list from the server, switches between the list and an
 * empty-state view, and calls updateBottomBar. updateBottomBar scans list to set isAllSelect and
 * isHasSelect and restyles the two bottom buttons. Row taps and the select-all button flip each
 * item's isSelect_x flag and then rerun updateBottomBar, so the flags match the list before the
 * remove button reads isHasSelect. A successful delete restarts loading from the first page.
 */
package com.talvonia.adminassistant.ui.shoucang;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BasePageListFragment;

import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Bean_shouchang_WZ;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_WZ_list;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_del;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class SCArticleFragment extends BasePageListFragment {
    /**
     * Shared by the adapter and updateBottomBar. Selection is stored on each item's isSelect_x,
     * not in a separate set.
     */
    List<Bean_shouchang_WZ> list = new ArrayList<>();

    @Override
    public void initializeView() {
        setXTitleBar_Hide();

        // The select-all and remove buttons both route to onClick. updateBottomBar finds them
        // again through getTextView to restyle them.
        View bottomView = api.getView(getActivity(), R.layout.c_bottombar_shoucang_goods);
        bottomView.findViewById(R.id.tv_select_all).setOnClickListener(this);
        bottomView.findViewById(R.id.tv_remove_shoucang).setOnClickListener(this);
        layout_bottombar.addView(bottomView);

        View nodataLayout = api.getView(getActivity(), R.layout.c_no_data_general);
        TextView tv_message = nodataLayout.findViewById(R.id.tv_message);
        tv_message.setText("您还没有文章收藏");
        layout_noData.addView(nodataLayout);
    }

    @Override
    public void updateOfPage(int pageIndex) {
        apii.shouCangWZList(getActivity(), pageIndex, new XResponseListener<Response_shoucang_WZ_list>() {
            @Override
            public void succeed(Response_shoucang_WZ_list response) {
                setSwipeRefreshLayoutIsRefreshing(false);
                List<Bean_shouchang_WZ> DataLine = response.DataLine;
                // PageIndex is taken from the response rather than the requested pageIndex, so the
                // page-1 check below follows the page the server reports.
                PageIndex = response.PageIndex;
                PageCount = response.PageCount;

                // A null DataLine returns after the refresh indicator stops and the paging values
                // are stored. list, visibility and the bottom bar are left unchanged.
                if (DataLine == null) {
                    return;
                }
                if (PageIndex == 1) {
                    list.clear();
                }
                for (Bean_shouchang_WZ item : DataLine) {
                    list.add(item);
                }

                // Visibility depends on the whole list, not on this page: an empty page 2 after a
                // filled page 1 keeps the list shown.
                if(list.size()!=0){
                    layout_noData.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }else {
                    layout_noData.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Recomputes the selection flags after items were replaced or appended.
                updateBottomBar();
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                setSwipeRefreshLayoutIsRefreshing(false);
                // The failed page is requested again on the next scroll to the bottom.
                PageIndex = pageIndex - 1;
                toast(errorMsg);
            }
        });
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 1;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return "#f8f8f8";
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        return new XAdapter_RecyclerView(list, R.layout.d_listview_item_shoucang_article, null, new XAdapterListener_RecyclerView_ListView() {

            @Override
            public void viewHolder(XViewHolder_RecyclerView_ListView xViewHolder, int position) {
                Bean_shouchang_WZ item = list.get(position);

                boolean isSelect = item.isSelect_x;
                String imageUrl = item.imageUrl;
                String author = item.author;
                String title = item.title;
                String pubTime = item.pubTime;

                // Both branches set the icon so a recycled row never keeps another item's
                // selection mark.
                if (isSelect) {
                    xViewHolder.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_hight);
                } else {
                    xViewHolder.setImageView(R.id.iv_select, R.mipmap.zengpinxuanzhong_normal);
                }
                xViewHolder.setTextView(R.id.tv_wz_title, title);
                xViewHolder.setTextView(R.id.tv_author, author);
                xViewHolder.setTextView(R.id.tv_date, pubTime);
                XGlideUtils.loadImage(getActivity(), imageUrl, xViewHolder.getImageView(R.id.iv_wzitem), R.mipmap.zhengfangxing, R.mipmap.zhengfangxing);
            }

            @Override
            public void onItemClick(XViewHolder_RecyclerView_ListView xViewHolder_listView, View view, int position) {
                boolean isSelect = list.get(position).isSelect_x;
                if (isSelect) {
                    list.get(position).isSelect_x = false;
                } else {
                    list.get(position).isSelect_x = true;
                }
                adapter.notifyDataSetChanged();
                updateBottomBar();
            }
        });
    }


    /**
     * Starts from "all selected, none selected" and lets each item clear or set those flags. For
     * example, items [true, false] give isAllSelect false and isHasSelect true. An empty list
     * would otherwise count as all selected, hence the override below.
     */
    private void updateBottomBar() {
        isAllSelect = true;
        isHasSelect = false;
        for (Bean_shouchang_WZ item : list) {
            boolean isSelect = item.isSelect_x;
            if (isSelect) {
                isHasSelect = true;
            } else {
                isAllSelect = false;
            }
        }
        if (list.size() == 0) {
            isAllSelect = false;
            isHasSelect = false;
        }
        L.sdk("isAllSelect=" + isAllSelect + ",isHasSelect=" + isHasSelect);
        if (isAllSelect) {
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xuanzhong_normal, 0, 0, 0);
        } else {
            getTextView(R.id.tv_select_all).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.meixuanzhong_normal, 0, 0, 0);
        }

        if (isHasSelect) {
            getTextView(R.id.tv_remove_shoucang).setBackgroundColor(Color.parseColor("#FB5E2C"));
        } else {
            getTextView(R.id.tv_remove_shoucang).setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * These initial values hold only until the first updateBottomBar call. onClick reads both, so
     * they must be recomputed after every selection change.
     */
    boolean isAllSelect = true;
    boolean isHasSelect = false;

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remove_shoucang:
                // Collects the fid of each selected item. With nothing selected, only a toast is
                // shown and no request is made.
                if (isHasSelect) {
                    List<String> esIds = new ArrayList<String>();
                    for (Bean_shouchang_WZ item : list) {
                        boolean isSelect = item.isSelect_x;
                        if (isSelect) {
                            esIds.add(item.fid);
                        }
                    }
                    showLoad();
                    apii.delShouCang(getActivity(), esIds, new XResponseListener<Response_shoucang_del>() {
                        @Override
                        public void succeed(Response_shoucang_del response_shoucang_del) {
                            hideLoad();
                            // Reloads from the first page once the server accepts the delete.
                            restartToGetFristPage();
                        }

                        @Override
                        public void failed(int errorCode, String errorMsg) {
                            hideLoad();
                            // On failure, the list and the selections stay as they were.
                            toast(errorMsg);
                        }
                    });
                } else {
                    toast("请选择商品.");
                }
                break;
            case R.id.tv_select_all:
                // Select-all works as a toggle: when every item is selected it clears them all,
                // otherwise it selects all. For example, two of three selected becomes three of
                // three.
                if (isAllSelect) {
                    for (Bean_shouchang_WZ item : list) {
                        item.isSelect_x = false;
                    }
                } else {
                    for (Bean_shouchang_WZ item : list) {
                        item.isSelect_x = true;
                    }
                }
                adapter.notifyDataSetChanged();
                updateBottomBar();
                break;
        }
    }
}
