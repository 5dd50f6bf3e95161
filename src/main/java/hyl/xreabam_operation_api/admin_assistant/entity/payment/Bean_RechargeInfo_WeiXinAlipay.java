/*
 * Recharge detail returned when a payment status is polled.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.payment;

import java.io.Serializable;

/**
 * 充值信息.
 */
public class Bean_RechargeInfo_WeiXinAlipay implements Serializable {
    public double docTotal;//充值金额
}
