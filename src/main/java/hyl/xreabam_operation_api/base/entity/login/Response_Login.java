/*
 * Login result; DataLine starts as an empty object rather than null.
 */
package hyl.xreabam_operation_api.base.entity.login;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;

/**
 * 登录返回
 */
public class Response_Login extends BaseResponse_Reabam {
    public Bean_Login_DataLine DataLine = new Bean_Login_DataLine();
}
