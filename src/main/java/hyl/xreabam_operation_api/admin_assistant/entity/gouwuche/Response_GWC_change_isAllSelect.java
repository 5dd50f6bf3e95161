package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 进货单全选/全不选的返回.
 */
public class Response_GWC_change_isAllSelect extends BaseResponse_Reabam {
}
