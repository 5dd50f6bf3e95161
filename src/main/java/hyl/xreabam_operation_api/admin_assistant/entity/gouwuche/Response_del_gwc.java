package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 删除进货单商品/赠品的返回.
 */
public class Response_del_gwc extends BaseResponse_Reabam {
}
