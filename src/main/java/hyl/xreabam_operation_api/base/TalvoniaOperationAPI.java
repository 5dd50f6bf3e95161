/*
 * Base class for the per-app operation APIs, holding the account calls they share: login, logout,
 * user info, SMS codes, phone rebinding, password reset and change, version check and code lists.
 * Each call builds a request bean, serializes it with Gson and posts it to a path under the host
 * URL. The reply goes to an anonymous HandlerResponse_CallBack_onFilter that parses it and
 * forwards the result to the caller's listener. Most calls use Volley and carry the tokenId
 * header. One version check uses OkHttp. The B2B URL lives in the config, or in shared preferences
 * when there is none.
 */
package hyl.xreabam_operation_api.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import hyl.xreabam_operation_api.base.entity.bind_new_phone.Request_bind_new_phone;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Request_check_old_phone;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_bind_new_phone;
import hyl.xreabam_operation_api.base.entity.bind_new_phone.Response_check_old_phone;
import hyl.xreabam_operation_api.base.entity.common_list_type.Request_CommonListType;
import hyl.xreabam_operation_api.base.entity.common_list_type.Response_CommonListType;
import hyl.xreabam_operation_api.base.entity.get_app_last_version.Request_GetAppLastVersion;
import hyl.xreabam_operation_api.base.entity.get_app_last_version.Response_GetAppLastVersion;
import hyl.xreabam_operation_api.base.entity.get_sms_code.Request_Get_SMS_Code;
import hyl.xreabam_operation_api.base.entity.get_sms_code.Response_Get_SMS_Code;
import hyl.xreabam_operation_api.base.entity.login.Request_Login;
import hyl.xreabam_operation_api.base.entity.login.Request_loginInfo;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xreabam_operation_api.base.entity.login.Response_loginInfo;
import hyl.xreabam_operation_api.base.entity.logout.Request_Logout;
import hyl.xreabam_operation_api.base.entity.logout.Response_Logout;
import hyl.xreabam_operation_api.base.entity.reset_password.Request_reset_pwd;
import hyl.xreabam_operation_api.base.entity.reset_password.Request_update_pwd;
import hyl.xreabam_operation_api.base.entity.reset_password.Response_reset_pwd;
import hyl.xreabam_operation_api.base.entity.reset_password.Response_update_pwd;
import hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd.Request_toFindForgotPWD;
import hyl.xreabam_operation_api.base.entity.to_find_forgot_pwd.Response_toFindForgotPWD;
import hyl.xsdk.sdk.api.android.other_api.XVolleyUtils;
import hyl.xsdk.sdk.api.android.other_api.okhttp.XOkHttpCallBack_JsonString;
import hyl.xsdk.sdk.api.android.other_api.okhttp.XOkHttpUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.operation.base.XOperationAPI;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.api.operation.base.XResponseListener2;
import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TalvoniaOperationAPI extends XOperationAPI {
    /**
     * The config goes up to XOperationAPI. The inherited xConfig field is later cast back to
     * TalvoniaConfig by the B2B URL methods.
     */
    public TalvoniaOperationAPI(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    public abstract void initialize();

    /**
     * This framework hook defers to the subclass's initialize, so each app API does its own setup.
     */
    @Override
    public void init() {
        initialize();
    }

    /**
     * 登录后的 token 作为请求头 tokenId 发送.
     */
    @Override
    public Map<String, String> getRequestHeader() {
        // A new map is built on every call, so the header always reflects the token stored at the
        // moment of the request.
        Map<String, String> header = new HashMap<>();
        String tokenId = getXTokenId();
        // With no stored token, the map stays empty and no tokenId key is sent.
        if (!TextUtils.isEmpty(tokenId)) {
            header.put("tokenId", tokenId);
        }
        return header;
    }

    /**
     * 读取缓存中的B2B网址
     */
    public String getXB2BURL() {
        String B2BUrl;
        // The config value takes precedence. The X_B2BURL preference is read only when there is no
        // config object.
        if (xConfig != null) {
            B2BUrl = ((TalvoniaConfig) xConfig).getXB2BURL();
        } else {
            B2BUrl = XSharePreferencesUtils.getString("X_B2BURL");
        }
        return B2BUrl;
    }

    public void saveXB2BURL(String B2BUrl) {
        // This writes to the same place getXB2BURL reads from: the config when present, otherwise
        // preferences. A saved value is therefore returned by the next read.
        if (xConfig != null) {
            ((TalvoniaConfig) xConfig).setXB2BURL(B2BUrl);
        } else {
            XSharePreferencesUtils.saveString("X_B2BURL", B2BUrl);
        }
    }

    /**
     * Posts the request as JSON through Volley with the headers from getRequestHeader. Any reply
     * goes to listener.handlerResponse, which parses it and picks succeed or failed. A transport
     * failure skips parsing and goes straight to listener.failed with Volley's code and message.
     */
    public void requestForJsonByPost_noFilter(Object tagObj, String requestName, String url, XRequest request, final HandlerResponse_CallBack_onFilter listener) {
        L.sdk("url=" + url);
        // The body is the Gson form of the request bean, so the bean's field names become the JSON
        // keys unless annotated otherwise.
        String requestbody = gson.toJson(request);
        L.sdk(request.getClass().getSimpleName() + " = " + requestbody);

        XVolleyUtils.request_VolleyPOST_JSON_X(tagObj,
                requestName,
                url, //接口地址
                getRequestHeader(),//请求头信息
                requestbody,// 请求的Body实体Bean的JSON串
                new XVolleyUtils.VolleyResponseListener() {

                    @Override
                    public void notify(Object response) {
                        listener.handlerResponse(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        L.sdk("XResponse failed = " + code + "," + msg);
                        listener.failed(code, msg);
                    }

                }
        );
    }

    /**
     * 发送请求
     *
     * @param tagObj
     * @param url
     * @param request
     * @param listener
     */
    private void x_requestForJsonByPost_okhttp(final Object tagObj, String url, XRequest request, final HandlerResponse_CallBack_onFilter listener) {

        // This follows the same flow as the Volley path but through OkHttp, asynchronously. The
        // request bean's simple class name serves as the request name. getRequestHeader is not
        // called here, so no tokenId header is built for this path.
        String requestName = request.getClass().getSimpleName();
        L.sdk(requestName + "，url=" + url);
        String requestbody = gson.toJson(request);
        L.sdk(requestName + "=" + requestbody);

        XOkHttpUtils.requestJsonPOSTAsync(tagObj, requestName, url, requestbody,
                null, new XOkHttpCallBack_JsonString() {

                    @Override
                    public void succeed(String json, Map<String, String> headerMap, Call call, Response response) {
                        // OkHttp hands back a String, which handlerResponse accepts as is.
                        listener.handlerResponse(json);
                    }

                    @Override
                    public void failed(int errorCode, String errorText, Call call) {
                        // OkHttp failures bypass parsing and reach failed with OkHttp's own code
                        // and text.
                        listener.failed(errorCode, errorText);
                    }
                });
    }

    /**
     * 登出
     *
     * @param activity
     * @param listener
     */
    public void xlogout(Activity activity, final XResponseListener<Response_Logout> listener) {
        // Every call here appends a fixed path to getXHostUrl, so changing the host moves all of
        // them together.
        String url = getXHostUrl() + "/app/Common/LoginOut";
        Request_Logout request = new Request_Logout();
        // Logout always sends the fixed loginType "sma", whatever loginType was used at login.
        request.loginType = "sma";
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_Logout>(activity,
                        Response_Logout.class) {

                    @Override
                    public void succeed(Response_Logout response) {
                        listener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        listener.failed(code, msg);
                    }
                });
    }


    /**
     * 登录
     *
     * @param activity
     * @param userCode
     * @param password
     * @param appType      app类型
     * @param loginType    登录端类型
     * @param jpushRegId   推送ID
     * @param listener
     */
    public void xlogin(Activity activity,
                          String userCode,
                          String password,
                          String appType,
                          String loginType,
                          String jpushRegId,
                          final XResponseListener<Response_Login> listener) {
        // Login posts the user code as the mobile field, together with the app type, login type
        // and push ID, exactly as the caller passes them.
        String url = getXHostUrl() + "/app/Common/Login";
        Request_Login request = new Request_Login();
        request.mobile = userCode;
        // Only the md5 hash of the password goes into the request; the plain text is not placed in
        // any field.
        request.loginWord = api.md5(password);
        // The version name is read from the running app, not from the caller.
        request.appVersion = api.getAppVersionName();
        request.loginType = loginType;
        request.appType = appType;
        request.jpushRegId = jpushRegId;

        // succeed fires only when the parsed reply passes the callback's rules: code "200", or an
        // empty code with ResultInt 0. Everything else, including an unparsable reply, reaches
        // listener.failed.
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_Login>(activity,
                        Response_Login.class) {

                    @Override
                    public void succeed(Response_Login response) {
                        listener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        listener.failed(code, msg);
                    }

                });
    }


    /**
     * 获取账号信息
     *
     * @param activity
     * @param listener
     */
    public void xGetLoginInfo(Activity activity, final XResponseListener<Response_loginInfo> listener) {
        // An empty request bean is posted; the only caller-specific data is the tokenId header
        // added by getRequestHeader.
        String url = getXHostUrl() + "/app/Common/UserInfo";
        Request_loginInfo request = new Request_loginInfo();
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_loginInfo>(activity,
                        Response_loginInfo.class) {
                    @Override
                    public void succeed(Response_loginInfo response) {
                        listener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        listener.failed(code, msg);
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param activity
     * @param phone
     * @param msgType           短信类型
     * @param xResponseListener 回调
     */
    public void getSMSCode(Context activity,
                            String phone,
                            String msgType,
                            final XResponseListener<Response_Get_SMS_Code> xResponseListener) {

        // The phone goes into the mobile field and msgType is passed through unchanged. The
        // Context serves both as the request tag and as the callback's context.
        String url = getXHostUrl() + "/app/Common/SendMsg";
        Request_Get_SMS_Code request_getSMSCode = new Request_Get_SMS_Code();
        request_getSMSCode.mobile = phone;
        request_getSMSCode.msgType = msgType;

        requestForJsonByPost_noFilter(activity, request_getSMSCode.getClass().getSimpleName(), url, request_getSMSCode,
                new HandlerResponse_CallBack_onFilter<Response_Get_SMS_Code>(activity,
                        Response_Get_SMS_Code.class) {
                    @Override
                    public void succeed(Response_Get_SMS_Code response) {
                        xResponseListener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        xResponseListener.failed(code, msg);
                    }

                });
    }

    /**
     * 验证原手机号
     *
     * @param activity
     * @param mcode
     * @param ucode             登录信息
     * @param xResponseListener 回调
     */
    public void checkOldPhone(Context activity,
                               String ucode,
                               String mcode,
                               final XResponseListener<Response_check_old_phone> xResponseListener) {

        // ucode and mcode are copied into the fields of the same names, in the argument order
        // ucode then mcode.
        String url = getXHostUrl() + "/app/Common/ValidPhone";
        Request_check_old_phone request = new Request_check_old_phone();
        request.ucode = ucode;
        request.mcode = mcode;
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_check_old_phone>(activity,
                        Response_check_old_phone.class) {
                    @Override
                    public void succeed(Response_check_old_phone response) {
                        xResponseListener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // Failures are logged under the method name before being relayed. The same
                        // is done for the phone binding and password calls below, but not for
                        // login or logout.
                        L.sdk("checkOldPhone failed=" + code + "," + msg);
                        xResponseListener.failed(code, msg);
                    }
                });
    }


    /**
     * 绑定新手机号
     *
     * @param activity
     * @param mcode
     * @param vcode             验证码
     * @param ucode             登录信息
     * @param xResponseListener 回调
     */
    public void bindNewPhone(Context activity,
                              String ucode,
                              String mcode,
                              String vcode,
                              final XResponseListener<Response_bind_new_phone> xResponseListener) {

        // This takes the same two fields as checkOldPhone plus vcode. All three strings are sent
        // as given, without hashing.
        String url = getXHostUrl() + "/app/Common/UpdatePhone";
        Request_bind_new_phone request = new Request_bind_new_phone();
        request.ucode = ucode;
        request.mcode = mcode;
        request.vcode = vcode;
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_bind_new_phone>(activity,
                        Response_bind_new_phone.class) {
                    @Override
                    public void succeed(Response_bind_new_phone response) {
                        xResponseListener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        L.sdk("bindNewPhone failed=" + code + "," + msg);
                        xResponseListener.failed(code, msg);
                    }
                });
    }

    /**
     * 忘记密码
     *
     * @param activity
     * @param phone
     * @param smsCode
     * @param xResponseListener 回调
     */
    public void findForgotPWD(Context activity,
                               String phone,
                               String smsCode,
                               final XResponseListener<Response_toFindForgotPWD> xResponseListener) {

        // The phone is sent as ucode and the SMS code as mcode, the same field names the phone
        // checks use.
        String url = getXHostUrl() + "/app/Common/ForgetPwd";
        Request_toFindForgotPWD request = new Request_toFindForgotPWD();
        request.ucode = phone;
        request.mcode = smsCode;
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<Response_toFindForgotPWD>(activity,
                        Response_toFindForgotPWD.class) {
                    @Override
                    public void succeed(Response_toFindForgotPWD response) {
                        xResponseListener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        L.sdk("findForgotPWD failed=" + code + "," + msg);
                        xResponseListener.failed(code, msg);
                    }
                });
    }


    /**
     * 忘记密码：重置密码
     *
     * @param activity
     * @param passwd            登录密码
     * @param rpasswd           确认登录密码
     * @param vcode             验证码
     * @param ucode             登录信息
     * @param xResponseListener 回调
     */
    public void resetPWD(Context activity, String passwd, String rpasswd, String ucode, String vcode, final XResponseListener<Response_reset_pwd> xResponseListener) {
        String url = getXHostUrl() + "/app/Common/ResetPwd";
        Request_reset_pwd request = new Request_reset_pwd();
        // Both entries are md5 hashed separately. Equal inputs give equal hashes, so passwd and
        // rpasswd still match after hashing exactly when the typed values matched.
        request.passwd = api.md5(passwd);
        request.rpasswd = api.md5(rpasswd);
        request.ucode = ucode;
        request.vcode = vcode;
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request, new HandlerResponse_CallBack_onFilter<Response_reset_pwd>(activity, Response_reset_pwd.class) {
            @Override
            public void succeed(Response_reset_pwd response) {
                xResponseListener.succeed(response);
            }

            @Override
            public void failed(int code, String msg) {
                L.sdk("resetPWD failed=" + code + "," + msg);
                xResponseListener.failed(code, msg);
            }
        });
    }

    /**
     * 设置：修改密码
     *
     * @param activity
     * @param loginWord         旧密码
     * @param newPassword       新密码
     * @param rNewPassword      确认密码
     * @param xResponseListener 回调
     */
    public void updatePWD(Context activity, String loginWord, String newPassword, String rNewPassword, final XResponseListener<Response_update_pwd> xResponseListener) {
        String url = getXHostUrl() + "/app/Common/UpdatePassword";
        Request_update_pwd request = new Request_update_pwd();
        // All three passwords use the same api.md5 as xlogin, so loginWord matches the hash sent
        // at login for the same password.
        request.loginWord = api.md5(loginWord);
        request.newPassword = api.md5(newPassword);
        request.rNewPassword = api.md5(rNewPassword);
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request, new HandlerResponse_CallBack_onFilter<Response_update_pwd>(activity, Response_update_pwd.class) {
            @Override
            public void succeed(Response_update_pwd response) {
                xResponseListener.succeed(response);
            }

            @Override
            public void failed(int code, String msg) {
                L.sdk("updatePWD failed=" + code + "," + msg);
                xResponseListener.failed(code, msg);
            }
        });
    }


    /**
     * 获取App最新版本号
     *
     * @param activity
     * @param appType           app类型
     * @param xResponseListener 回调
     */
    public void getAppLastVersion(Context activity, String appType, final XResponseListener<Response_GetAppLastVersion> xResponseListener) {
        // This is the Volley path of the version check. getAppLastVersion_okhttp posts the same
        // request to the same path through OkHttp.
        String url = getXHostUrl() + "/app/UpGrade/NewVersion";
        Request_GetAppLastVersion request = new Request_GetAppLastVersion();
        request.type = appType;
        requestForJsonByPost_noFilter(activity, request.getClass().getSimpleName(), url, request, new HandlerResponse_CallBack_onFilter<Response_GetAppLastVersion>(activity, Response_GetAppLastVersion.class) {

            @Override
            public void succeed(Response_GetAppLastVersion response) {
                xResponseListener.succeed(response);
            }

            @Override
            public void failed(int code, String msg) {
                xResponseListener.failed(code, msg);
            }

        });
    }

    /**
     * 获得app的版本号
     *
     * @param activity
     * @param appType
     * @param xResponseListener
     */
    public void getAppLastVersion_okhttp(Context activity, String appType, final XResponseListener2<Response_GetAppLastVersion> xResponseListener) {
        String url = getXHostUrl() + "/app/UpGrade/NewVersion";
        Request_GetAppLastVersion request = new Request_GetAppLastVersion();
        request.type = appType;

        // This goes through the private OkHttp helper, so it carries no header from
        // getRequestHeader and reports through XResponseListener2.
        x_requestForJsonByPost_okhttp(activity, url, request, new HandlerResponse_CallBack_onFilter<Response_GetAppLastVersion>(activity, Response_GetAppLastVersion.class) {

            @Override
            public void succeed(Response_GetAppLastVersion response) {

                // The second argument of XResponseListener2.succeed is always null on this path.
                xResponseListener.succeed(response, null);
            }

            @Override
            public void failed(int code, String msg) {
                // The int code is turned into a String for XResponseListener2; for example -1
                // becomes "-1".
                xResponseListener.failed(code + "", msg);
            }
        });
    }

    /**
     * 获取系统列表
     *
     * @param context
     * @param optionName
     * @param xResponseListener
     *
     */
    public void commonListType(Context context, String optionName, XResponseListener<Response_CommonListType> xResponseListener) {
        // Unlike the other calls, this one posts under getXServerUrl rather than getXHostUrl.
        String url = getXServerUrl() + "/app/System/AppCodes";
        Request_CommonListType request = new Request_CommonListType();
        request.optionName = optionName;
        // The listener parameter is not final but is never reassigned, so it can be captured by
        // this anonymous class as effectively final.
        requestForJsonByPost_noFilter(context, request.getClass().getSimpleName(), url, request, new HandlerResponse_CallBack_onFilter<Response_CommonListType>(context, Response_CommonListType.class) {
            @Override
            public void succeed(Response_CommonListType response) {
                xResponseListener.succeed(response);
            }

            @Override
            public void failed(int code, String msg) {
                xResponseListener.failed(code, msg);
            }
        });
    }

}
