/*
 * One account fund entry; paging fields repeat on every entry because Response_zijin_mx carries
 * none of its own.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine;

/**
 * 一条资金明细; 分页信息在每条中.
 */
public class Bean_zijin_mx {
    public int PageIndex;//当前页
    public int PageCount;//总页数
    public String Remark;//说明
    public double Balance;//余额
    public String Date;//日期
    public double PriceTotal;//金额, >0-收入
}
