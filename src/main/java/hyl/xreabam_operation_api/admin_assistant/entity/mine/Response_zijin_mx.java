/*
 * One page of fund entries; the page index and count are read from the entries themselves.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 资金明细(分页).
 */
public class Response_zijin_mx extends BaseResponse_Reabam {
    public List<Bean_zijin_mx> Data;//明细
}
