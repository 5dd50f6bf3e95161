package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 修改进货单商品(数量/选中)的返回.
 */
public class Response_Edit_GWC_GoodsItem extends BaseResponse_Reabam {
}
