/*
 * Session data returned by login: server and gateway addresses, token, account, and a forced
 * password-change flag.
 */
package hyl.xreabam_operation_api.base.entity.login;

import java.io.Serializable;

/**
 * 登录返回的 DataLine
 */
public class Bean_Login_DataLine implements Serializable {
    public String serverAddress;//业务服务器地址
    public String zuulServerAddress;//网关地址
    public String tokenId;
    public int needChangePwd;//1=强制修改密码
    public String userCode;//登录账号(手机号)
}
