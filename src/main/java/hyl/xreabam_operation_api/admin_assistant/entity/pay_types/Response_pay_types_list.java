/*
 * The available payment methods, each a Bean_PayType_item.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.pay_types;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 支付方式列表.
 */
public class Response_pay_types_list extends BaseResponse_Reabam {
    public List<Bean_PayType_item> DataLine;//支付方式
}
