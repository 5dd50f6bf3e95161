package hyl.xreabam_operation_api.admin_assistant.entity.shoucang;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 删除收藏的返回.
 */
public class Response_shoucang_del extends BaseResponse_Reabam {
}
