/*
 * Purchase-list response: the lines in DataLine, plus quantity and money totals taken over the
 * selected lines only, with selStatus telling whether every line is selected.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.gouwuche;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

import java.util.List;

/**
 * 进货单(购物车)列表.
 */
public class Response_GWC_List extends BaseResponse_Reabam {
    public String selStatus;//all-全选, 其他-未全选
    public int ySelQty;//已选数量
    public int totalQty;//购物车总数量
    public double ySelMoney;//已选金额
    public double ySelRealMoney;//已选实付金额
    public double ySelPromotionMoney;//已选立减金额
    public List<Bean_GWC_ListItem_shopCart> DataLine;//购物车行
}
