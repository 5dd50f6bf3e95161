/*
 * Gives the upload address with its policy and signature, plus the prefix used to view uploaded
 * images.
 */
package hyl.xreabam_operation_api.base.entity.get_upyun_for_upload;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 获取又拍云上传参数返回
 */
public class Response_Get_UpYun_Parameter extends BaseResponse_Reabam {
    public String action;//上传地址
    public String policy;
    public String signature;
    public String imageZone;//图片访问前缀
}
