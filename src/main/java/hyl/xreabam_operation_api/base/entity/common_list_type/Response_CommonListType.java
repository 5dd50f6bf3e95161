package hyl.xreabam_operation_api.base.entity.common_list_type;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取系统列表返回
 */
public class Response_CommonListType extends BaseResponse_Reabam {
}
