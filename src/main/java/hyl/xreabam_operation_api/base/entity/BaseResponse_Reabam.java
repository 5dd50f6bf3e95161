/*
 * Every response class here extends this, so each one is Serializable and carries both the
 * code/msg pair and the ResultInt/ResultString pair.
 */
package hyl.xreabam_operation_api.base.entity;

import java.io.Serializable;

/**
 * 所有接口返回的基类。
 * 有 code 时 "200" 为成功；没有 code 时 ResultInt==0 为成功，ResultString 为提示信息。
 */
public class BaseResponse_Reabam implements Serializable {
    public String code;
    public String msg;
    public int ResultInt;
    public String ResultString;
}
