/*
 * Account summary: usable balance, prepaid deposit and credit line, with isCredit flagging whether
 * any credit exists, plus the service phone and company name.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine;

/**
 * B2B 账户信息.
 */
public class UserInfo_Bean {
    public double usableTotal;//可用余额
    public double advTotal;//预存款
    public double creditTotal;//信用额度
    public int isCredit;//0-无信用额度
    public String contactPhone;//客服电话
    public String cardName;//公司名称
}
