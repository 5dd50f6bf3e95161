/*
 * One delivery address from the address list; Serializable, so it can travel in Android_API's
 * numbered extras, and isDefault is 1 only for the default address.
 */
package hyl.xreabam_operation_api.base.entity.login;

import java.io.Serializable;

/**
 * 收货地址列表项
 */
public class Bean_UserAddressListItem implements Serializable {
    public String addressId;//地址编号
    public String consignee;//收货人姓名
    public String consiPhone;//收货人手机
    public String provinceName;//省名称
    public String cityName;//市名称
    public String regionName;//区名称
    public String conAddress;//具体地址
    public String postcode;//邮编
    public String conCode;//收货地址编码
    public int isDefault;//是否默认 0否  1是
}
