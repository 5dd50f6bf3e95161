/*
 * Delivery address returned at checkout; its addressId and conCode match the fields of the same
 * names that Request_submit_order sends back when the order is placed.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

/**
 * 结算时的收货信息.
 */
public class Bean_ConsigneeInfo {
    public String addressId;//地址id
    public String consignee;//收货人
    public String consiPhone;//电话
    public String conCode;//收货地址编码
    public String conAddress;//详细地址
    public String provinceName;//省
    public String cityName;//市
    public String regionName;//区
}
