/*
 * One delivery date option; lineId and dateValue feed the delivery date fields of
 * Request_submit_order.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

/**
 * 可选的交货日期.
 */
public class Bean_deliveryDates {
    public String dateName;//显示名称
    public String lineId;//线路id
    public String dateValue;//日期值
}
