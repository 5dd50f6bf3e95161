/*
 * Lists the user's delivery addresses in a recycler view and lets them add, edit, delete, mark one
 * as default, or pick one. update() loads the list through apii.userAddressList, refills
 * list_address in place and toggles between the list and a no-data view. The server's
 * isEditAddress flag from that load decides whether add, edit and delete are allowed. Setting a
 * default and deleting both reload through update() when they succeed. A receiver registered in
 * setView and removed in onDestroy also calls update() when the refresh broadcast arrives, which
 * lets the add/edit screen trigger a reload.
 */
package com.talvonia.adminassistant.ui.user_address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseRecyclerViewActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_edit_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_set_default_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_user_address_list;
import hyl.xreabam_operation_api.base.entity.login.Bean_UserAddressListItem;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapterListener_RecyclerView_ListView;
import hyl.xsdk.sdk.framework.view.support.adapter.XAdapter_RecyclerView;
import hyl.xsdk.sdk.framework.view.support.adapter.XViewHolder_RecyclerView_ListView;

import java.util.ArrayList;
import java.util.List;

public class UserAddressListActivity extends BaseRecyclerViewActivity {

    /**
     * Cleared and refilled rather than reassigned, since this is the instance given to the adapter
     * in getRecyclerViewAdapter.
     */
    List<Bean_UserAddressListItem> list_address;
    /**
     * These fields hold the last address chosen by a plain row tap and are passed on together with
     * addressId.
     */
    String address;
    String user;
    String phone;
    /**
     * Overwritten by every row action, not only by selection, so it always holds the number of the
     * last tapped row.
     */
    String addressId;
    String conCode;
    /**
     * Starts at 0, so add, edit and delete are refused until the first load succeeds; a failed
     * load keeps the previous value.
     */
    int isEditAddress;//是否允许用户维护收货地址：0-否（用户不能对收货地址进行编辑和操作）；1-是（用户可以对收货地址进行编辑和操作）

    /**
     * Created here so the list exists before the base class asks for the adapter.
     */
    public UserAddressListActivity() {
        list_address = new ArrayList<>();
    }

    @Override
    public int initTheme() {
        return R.style.x_AppTheme_background_f4f4f4;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{};
    }

    /**
     * The add button's listener is attached directly in setView. The add screen opens with no
     * extra, so it starts in add mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_bottombar_ok) {//btn_AddNewAddress
            if (isEditAddress == 1) {
                startActivityWithAnim(UserAddressAddOrEditActivity.class, false);
            } else {
                toast("不能新增地址.");
            }

        } else if (id == R.id.x_titlebar_left_iv) {
            finish();

        }
    }

    @Override
    public void setView() {
        // Registered first so a refresh broadcast is not missed; onDestroy unregisters it.
        registerBroadcastReceiver();

        setXTitleBar_CenterText("收货地址");
        // Pull-to-refresh is turned off; reloads happen only through update() calls.
        setSwipeRefreshLayoutEnable(false);
        {//无数据提示
            // The no-data view is built once and stays hidden until a load returns no rows.
            View view = api.getView(this, R.layout.c_no_data_general);
            TextView textView = view.findViewById(R.id.tv_message);
            textView.setText("没有收货地址，请新增收货地址");
            layout_noData.addView(view);
            layout_noData.setVisibility(View.GONE);
        }

        {//add_address_layout
            View layout = api.getView(this, R.layout.c_bottombar_add_new_useraddress);
            View btn_AddNewAddress = layout.findViewById(R.id.layout_bottombar_ok);
            btn_AddNewAddress.setOnClickListener(this);
            layout_bottombar.addView(layout);
        }
    }

    @Override
    public void update() {
        // Replaces the whole list with the server's rows. A null response or null row list leaves
        // it empty and shows the no-data view. The hideLoad here also ends the overlay started by
        // set-default or delete, because those call update() instead of hiding it themselves. A
        // failure keeps the old rows and permissions on screen.
        apii.userAddressList(this, null,
                new XResponseListener<Response_user_address_list>() {
                    @Override
                    public void succeed(Response_user_address_list response_user_address_list) {
                        hideLoad();
                        list_address.clear();
                        if (response_user_address_list != null) {
                            isEditAddress = response_user_address_list.isEditAddress;

                            List<Bean_UserAddressListItem> list = response_user_address_list.DataLine;
                            if (list != null) {
                                for (Bean_UserAddressListItem bean : list) {
                                    list_address.add(bean);
                                }
                            }
                        }

                        if (list_address.size() == 0) {
                            layout_noData.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);

                        } else {
                            layout_noData.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);

                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        hideLoad();
                        toast(message);
                    }
                });
    }

    @Override
    public int getRecyclerViewDividerHeight() {
        return 0;
    }

    @Override
    public String getRecyclerViewDividerColor() {
        return null;
    }

    @Override
    public XAdapter_RecyclerView getRecyclerViewAdapter() {
        // Clicks on the three listed child views, and on the row itself, all reach onItemClick,
        // which branches on the clicked view's id.
        return new XAdapter_RecyclerView(list_address,
                R.layout.d_listview_item_user_address_list,
                new int[]{
                        R.id.layout_setDefault,
                        R.id.tv_edit,
                        R.id.tv_del
                },
                new XAdapterListener_RecyclerView_ListView() {
                    @Override
                    public void viewHolder(XViewHolder_RecyclerView_ListView holder, int position) {
                        Bean_UserAddressListItem bean = list_address.get(position);
                        String name = bean.consignee;//收货人姓名
                        String phone = bean.consiPhone;//收货人手机

                        String conAddress = bean.conAddress;//具体地址
                        String provinceName = bean.provinceName;//省名称
                        String cityName = bean.cityName;//市名称
                        String regionName = bean.regionName;//区名称
                        int isDefault = bean.isDefault;//是否默认 0否  1是

                        holder.setTextView(R.id.tv_name, name);
                        holder.setTextView(R.id.tv_phone, phone);
                        // Shown as province, city, district and detail run together with no
                        // separators; a missing city or district adds nothing.
                        holder.setTextView(R.id.tv_address, provinceName + (cityName == null ? "" : cityName) + (regionName == null ? "" : regionName) + conAddress);

                        // A 0 shows the plain icon and any other value shows the highlighted one.
                        if (isDefault == 0) {
                            holder.setImageView(R.id.iv_default, R.mipmap.jizhumima_normal);
                        } else {
                            holder.setImageView(R.id.iv_default, R.mipmap.jizhumima_hight);
                        }
                    }

                    @Override
                    public void onItemClick(XViewHolder_RecyclerView_ListView holder, View view, int position) {
                        Bean_UserAddressListItem data = list_address.get(position);
                        int isDefault = data.isDefault;//是否默认 0否  1是
                        // Saved before branching, so whichever action follows uses the tapped
                        // row's number.
                        addressId = data.addressId;

                        if (view.getId() == R.id.layout_setDefault) {//默认地址
                            // Tapping the row that is already default sends nothing, but the
                            // return still stops it from being treated as a selection.
                            if (isDefault == 0) {//设置默认地址
                                showLoad();
                                apii.setDefaultUserAddress(UserAddressListActivity.this, addressId,
                                        new XResponseListener<Response_set_default_user_address>() {
                                            @Override
                                            public void succeed(Response_set_default_user_address response_set_default_user_address) {
                                                // update() reloads the list so the new default's
                                                // icon moves, and ends the loading overlay.
                                                update();
                                            }

                                            @Override
                                            public void failed(int errorCode, String message) {
                                                hideLoad();
                                                toast(message);
                                            }
                                        });

                            }
                            return;
                        }


                        if (view.getId() == R.id.tv_edit) {//修改maintain

                            if (isEditAddress != 1) {
                                toast("不能编辑或操作地址.");
                                return;
                            }

                            // The row's bean is handed to the edit screen, which opens in edit
                            // mode when it finds a bean under extra "0".
                            api.startActivitySerializable(UserAddressListActivity.this,
                                    UserAddressAddOrEditActivity.class, false, data);
                            return;
                        }


                        if (view.getId() == R.id.tv_del) {//del
                            if (isEditAddress != 1) {
                                toast("不能编辑或操作地址.");
                                return;
                            }
                            showLoad();
                            // Delete reuses the edit request with action "D" and only the address
                            // number; every address field is null.
                            apii.editUserAddress(UserAddressListActivity.this,
                                    "D",
                                    addressId,
                                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                                    new XResponseListener<Response_edit_user_address>() {
                                        @Override
                                        public void succeed(Response_edit_user_address response_edit_user_address) {
                                            update();
                                        }

                                        @Override
                                        public void failed(int errorCode, String message) {
                                            hideLoad();
                                            toast(message);
                                        }
                                    });
                            return;
                        }

                        {
                            // Any other tap on the row selects the address. Null city and district
                            // become empty strings, so province "P", city null, district "R" and
                            // detail "D" give "PRD". The joined text, contact details, address
                            // number and conCode are passed to
                            // api.startActivityWithResultSerializable.
                            String conAddress = data.conAddress;//具体地址
                            String provinceName = data.provinceName;//省名称
                            String cityName = data.cityName;//市名称
                            String regionName = data.regionName;//区名称

                            if (cityName == null) {
                                cityName = "";
                            }
                            if (regionName == null) {
                                regionName = "";
                            }

                            user = data.consignee;
                            phone = data.consiPhone;
                            address = provinceName + cityName + regionName + conAddress;
                            conCode = data.conCode;

                            api.startActivityWithResultSerializable(activity, addressId, user, phone, address, conCode);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////////////////////////事件or广播or监听的添加和处理函数[系统的事件or广播or监听，用户自定义广播] start//////////////
    ///////////////////////////////////////////////////////////////////////////////

    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            L.sdk("BroadcastReceiver action=" + intentAction);

            // Only this action triggers a reload; other actions are logged and ignored.
            if (intentAction.equals("broadcast_action_to_update_Custom_Address_List")) {
                update();
            }
        }
    };

    public void registerBroadcastReceiver() {
        // The action string must match the one checked in onReceive.
        api.registerBroadcastReceiver(myBroadcastReceiver, "broadcast_action_to_update_Custom_Address_List");
    }

    public void unregisterReceiver() {
        // Called from onDestroy before the base teardown, so the receiver does not call update()
        // on a destroyed screen.
        api.unregisterReceiver(myBroadcastReceiver);
    }
    ///////////////////////////////////////////////////////////////////////////////
    //////////////////////////事件or广播or监听的添加和处理函数[系统的事件or广播or监听，用户自定义广播]  end//////////////
    ///////////////////////////////////////////////////////////////////////////////
}
