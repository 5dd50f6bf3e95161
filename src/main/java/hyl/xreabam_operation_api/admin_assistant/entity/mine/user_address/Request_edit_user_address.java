/*
 * One request type covers adding, updating and deleting a delivery address; reqAction picks which
 * operation runs, and the remaining fields carry the address itself and whether it is the default.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

/**
 * 请求: 新增/修改/删除收货地址
 */
public class Request_edit_user_address extends XRequest {
    public String reqAction;//A: 新增, U: 修改, D: 删除
    public String addressId;//收货地址ID
    public String consignee;//收货人
    public String consiPhone;//收货人电话
    public String provinceName;//省
    public String cityName;//市
    public String regionName;//区
    public String conAddress;//详细地址
    public String postcode;//邮编
    public String isDefault;//是否默认 Y/N
}
