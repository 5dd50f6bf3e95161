/*
 * One payment method listed in Response_pay_types_list; status tells whether it can be used.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.pay_types;

/**
 * 一种支付方式.
 */
public class Bean_PayType_item {
    public String status;//Y-可用
    public String pType;//AliPay/WXPAY/OfflinePay/AccountPay
    public String pTypeName;//名称
    public double usableTotal;//账户余额, 由界面填入
}
