package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 领取赠品的返回.
 */
public class Response_AddGift extends BaseResponse_Reabam {
}
