/*
 * Shows a form that either creates a delivery address or edits one passed in by the caller, then
 * submits it through apii.editUserAddress. setView looks for an address bean in the launching
 * intent's extra "0". If one is present, the screen switches to edit mode, fills the inputs and
 * copies the address number, area names, postcode and default flag into fields. The area row opens
 * XActivity_ChineseAreaAddress with request code 200, and onActivityResult stores the chosen
 * province, city and district in the same fields that onClick later checks and sends. On success
 * it calls sendBroadcastToNotifyCustomAddressList and closes.
 */
package com.talvonia.adminassistant.ui.user_address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.base.BaseActivity;

import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_edit_user_address;
import hyl.xreabam_operation_api.base.entity.login.Bean_UserAddressListItem;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.framework.view.activity.XActivity_ChineseAreaAddress;

public class UserAddressAddOrEditActivity extends BaseActivity {

    /**
     * Non-null only in edit mode; onClick uses it to decide between the "A" and "U" request
     * actions.
     */
    Bean_UserAddressListItem userAddressListItemBean;
    /**
     * Seeded from the bean's isDefault in edit mode and flipped by the default row; sent as "Y" or
     * "N" only when the form is saved.
     */
    boolean isSetDefault;
    /**
     * Only the edit branch of setView assigns this, so it stays null when adding and an add
     * request carries no address number.
     */
    String addressId;
    /**
     * The three area names come either from the bean in setView or from the picker result; city
     * and district may be null or empty.
     */
    String provinceName;
    String cityName;
    String regionName;
    /**
     * Postcode; replaced with the input field's text on every save tap, even when an earlier check
     * then stops the save.
     */
    String code;

    @Override
    public int getContentView() {
        return R.layout.a_activity_user_address_add_or_edit;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{
                R.id.bt_save,
                R.id.layout_area,
                R.id.tv_isDefaule
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // Checks follow the order of the form and stop at the first gap, so each tap shows at most
        // one hint. Province is required, but city and district are only turned from null into
        // empty strings, so an area without those levels can still be saved.
        if (id == R.id.bt_save) {
            final String name = getStringByEditText(R.id.et_name);
            final String phone = getStringByEditText(R.id.et_phone);
            final String address = getStringByEditText(R.id.et_address);
            code = getStringByEditText(R.id.et_code);

            if (TextUtils.isEmpty(name)) {
                toast("请输入收货人姓名.");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                toast("请输入收货人手机号码.");
                return;
            }
            if (TextUtils.isEmpty(provinceName)) {
                toast("请选择收货人所在地区.");
                return;
            }
            if (cityName == null) {
                cityName = "";
            }
            if (regionName == null) {
                regionName = "";
            }
            if (TextUtils.isEmpty(address)) {
                toast("请输入收货人详细地址.");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                toast("请输入收货人所在地区的邮政编码.");
                return;
            }

            String reqAction;
            if (userAddressListItemBean == null) {
                reqAction = "A";//添加收货地址
            } else {
                reqAction = "U";//修改收货地址
            }

            String defaultAddress = "N";//是否设置为默认收货地址
            if (isSetDefault) {
                defaultAddress = "Y";
            }

            // The loading overlay is cleared in both callbacks; a failure keeps the screen open
            // with the server's message so the user can retry.
            showLoad();
            apii.editUserAddress(this,
                    reqAction,
                    addressId,//收货地址编号
                    name,
                    phone,
                    provinceName,
                    cityName,
                    regionName,
                    address,
                    code,
                    defaultAddress,
                    null,
                    null, null, null, null, null, null,
                    new XResponseListener<Response_edit_user_address>() {
                        @Override
                        public void succeed(Response_edit_user_address response_edit_user_address) {
                            hideLoad();

                            // Called before finish() so the list screen can reload and show the
                            // saved address.
                            apii.sendBroadcastToNotifyCustomAddressList();
                            finish();
                        }

                        @Override
                        public void failed(int errorCode, String message) {
                            hideLoad();
                            toast(message);
                        }
                    });

        } else if (id == R.id.layout_area) {
            // Request code 200 must match the check in onActivityResult, or the chosen area is
            // ignored.
            api.startActivityForResultSerializable(UserAddressAddOrEditActivity.this, XActivity_ChineseAreaAddress.class, 200);

        } else if (id == R.id.tv_isDefaule) {
            // Only the local flag and icon change here; nothing is sent until save.
            if (isSetDefault) {
                isSetDefault = false;
                setTextViewDrawable(R.id.tv_isDefaule, R.mipmap.jizhumima_normal, 0, 0, 0);

            } else {
                isSetDefault = true;
                setTextViewDrawable(R.id.tv_isDefaule, R.mipmap.jizhumima_hight, 0, 0, 0);

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's names arrive under extras "0", "1" and "2". The label joins whichever parts
        // are present with "、": province P and city C with no district gives "P、C". A cancelled
        // pick or missing data leaves the earlier values in place.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {//页面跳转省市区
            if (data == null) {
                return;
            }
            provinceName = data.getStringExtra("0");
            cityName = data.getStringExtra("1");
            regionName = data.getStringExtra("2");
            if (TextUtils.isEmpty(cityName)) {
                setTextView(R.id.tv_area, provinceName);
                getTextView(R.id.tv_area).setTextColor(Color.parseColor("#333333"));

            } else if (TextUtils.isEmpty(regionName)) {
                setTextView(R.id.tv_area, provinceName + "、" + cityName);
                getTextView(R.id.tv_area).setTextColor(Color.parseColor("#333333"));

            } else {
                setTextView(R.id.tv_area, provinceName + "、" + cityName + "、" + regionName);
                getTextView(R.id.tv_area).setTextColor(Color.parseColor("#333333"));

            }
        }
    }

    @Override
    public void setView() {
        {//修改或跳转此页
            // A bean under extra "0" means edit mode; with no bean the form starts empty for a new
            // address.
            userAddressListItemBean = (Bean_UserAddressListItem) getIntent().getSerializableExtra("0");
            if (userAddressListItemBean == null) {
                setXTitleBar_CenterText("新增收货地址");

            } else {
                setXTitleBar_CenterText("编辑收货地址");

                String name = userAddressListItemBean.consignee;//收货人姓名
                String mobile = userAddressListItemBean.consiPhone;//收货人手机
                provinceName = userAddressListItemBean.provinceName;//省名称
                cityName = userAddressListItemBean.cityName;//市名称
                regionName = userAddressListItemBean.regionName;//区名称
                String conAddress = userAddressListItemBean.conAddress;//具体地址
                addressId = userAddressListItemBean.addressId;//地址编号
                code = userAddressListItemBean.postcode;//邮编
                // Any value other than 0 counts as default, not only 1.
                int isDefault = userAddressListItemBean.isDefault;//是否默认 0否  1是
                if (isDefault == 0) {
                    isSetDefault = false;//默认false
                } else {
                    isSetDefault = true;
                }

                {
                    setEditText(R.id.et_name, name);
                    setEditText(R.id.et_phone, mobile);
                    // Unlike the picker result, these parts are joined without a separator; a
                    // missing part adds nothing.
                    String area = (provinceName == null ? "" : provinceName) + (cityName == null ? "" : cityName) + (regionName == null ? "" : regionName);
                    // With no area parts at all, the grey placeholder is shown instead of an empty
                    // label.
                    if (TextUtils.isEmpty(area)) {
                        setTextView(R.id.tv_area, "请选择所在地区");
                        getTextView(R.id.tv_area).setTextColor(Color.parseColor("#999999"));
                    } else {
                        setTextView(R.id.tv_area, area);
                        getTextView(R.id.tv_area).setTextColor(Color.parseColor("#333333"));
                    }
                    setEditText(R.id.et_address, conAddress);
                    setEditText(R.id.et_code, code);
                }
            }
        }

        {//初始化DefaultS状态
            // Runs in both modes so the icon matches isSetDefault, which is false for a new
            // address.
            if (isSetDefault) {
                setTextViewDrawable(R.id.tv_isDefaule, R.mipmap.jizhumima_hight, 0, 0, 0);

            } else {
                setTextViewDrawable(R.id.tv_isDefaule, R.mipmap.jizhumima_normal, 0, 0, 0);

            }
        }
    }
}
