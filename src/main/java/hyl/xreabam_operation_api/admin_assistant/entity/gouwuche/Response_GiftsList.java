/*
 * The gifts one purchase-list line may claim, answering Request_GiftsList.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 进货单行可领的赠品列表.
 */
public class Response_GiftsList extends BaseResponse_Reabam {
    public List<Bean_Gifts> gifts;//赠品
}
