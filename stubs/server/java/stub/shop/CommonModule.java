package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Account paths the app's TalvoniaOperationAPI calls: /app/Common/* (login, logout, user info,
 * SMS codes, phone change, password reset and change), /app/UpGrade/NewVersion and
 * /app/System/AppCodes.
 */
public class CommonModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Common/Login", CommonModule::login);
        routes.put("/app/Common/LoginOut", CommonModule::logout);
        routes.put("/app/Common/UserInfo", Handler.user(CommonModule::userInfo));
        routes.put("/app/Common/SendMsg", CommonModule::sendMsg);
        routes.put("/app/Common/ValidPhone", CommonModule::validPhone);
        routes.put("/app/Common/UpdatePhone", CommonModule::updatePhone);
        routes.put("/app/Common/ForgetPwd", CommonModule::forgetPwd);
        routes.put("/app/Common/ResetPwd", CommonModule::resetPwd);
        routes.put("/app/Common/UpdatePassword", Handler.user(CommonModule::updatePassword));
        routes.put("/app/UpGrade/NewVersion", CommonModule::newVersion);
        routes.put("/app/System/AppCodes", CommonModule::appCodes);
    }

    /** Request_Login {mobile, loginWord(md5), ...} -> Response_Login {DataLine}. */
    static JsonObject login(ShopRequest r) {
        String mobile = r.str("mobile");
        if (mobile.isEmpty() || r.str("loginWord").isEmpty()) {
            return Handler.fail("请输入账号和密码");
        }
        ShopState.User u = r.state.userByMobile(mobile);
        if (u == null || !u.passwordMd5.equalsIgnoreCase(r.str("loginWord"))) {
            return Handler.fail("账号或密码错误");
        }
        JsonObject line = new JsonObject();
        line.addProperty("serverAddress", r.baseUrl);
        line.addProperty("zuulServerAddress", r.baseUrl);
        line.addProperty("tokenId", r.state.newToken(u));
        line.addProperty("needChangePwd", u.needChangePwd);
        line.addProperty("userCode", u.mobile);
        JsonObject o = Handler.ok();
        o.add("DataLine", line);
        return o;
    }

    /** Ends the session of the tokenId header. */
    static JsonObject logout(ShopRequest r) {
        if (r.tokenId != null) {
            r.state.tokens.remove(r.tokenId);
        }
        return Handler.ok();
    }

    /** Response_get_user_info {companyName, headImageUrl, userName, userCode}. */
    static JsonObject userInfo(ShopRequest r, ShopState.User u) {
        JsonObject o = Handler.ok();
        o.addProperty("companyName", u.companyName);
        o.addProperty("headImageUrl", u.headImageUrl);
        o.addProperty("userName", u.userName);
        o.addProperty("userCode", u.mobile);
        return o;
    }

    /** Request_Get_SMS_Code {mobile, msgType}: puts a fresh code in the outbox. */
    static JsonObject sendMsg(ShopRequest r) {
        String mobile = r.str("mobile");
        if (mobile.isEmpty()) {
            return Handler.fail("请输入手机号");
        }
        r.state.sendSms(mobile);
        JsonObject o = Handler.ok();
        o.addProperty("ResultString", "验证码已发送");
        return o;
    }

    /** Request_check_old_phone {ucode, mcode} -> {vcode}. */
    static JsonObject validPhone(ShopRequest r) {
        String phone = r.str("ucode");
        if (r.state.userByMobile(phone) == null) {
            return Handler.fail("手机号不存在");
        }
        if (!r.state.checkSmsCode(phone, r.str("mcode"))) {
            return Handler.fail("验证码错误");
        }
        String vcode = r.state.newTicket();
        r.state.phoneTickets.put(vcode, phone);
        JsonObject o = Handler.ok();
        o.addProperty("vcode", vcode);
        return o;
    }

    /** Request_bind_new_phone {ucode(new phone), mcode, vcode}: changes the user's mobile. */
    static JsonObject updatePhone(ShopRequest r) {
        String newPhone = r.str("ucode");
        if (newPhone.isEmpty()) {
            return Handler.fail("请输入新手机号");
        }
        if (!r.state.checkSmsCode(newPhone, r.str("mcode"))) {
            return Handler.fail("验证码错误");
        }
        if (r.state.userByMobile(newPhone) != null) {
            return Handler.fail("该手机号已被绑定");
        }
        String oldPhone = r.state.phoneTickets.remove(r.str("vcode"));
        ShopState.User u = oldPhone == null ? null : r.state.userByMobile(oldPhone);
        if (u == null) {
            return Handler.fail("请先验证原手机号");
        }
        u.mobile = newPhone;
        return Handler.ok();
    }

    /** Request_toFindForgotPWD {ucode(phone), mcode} -> Response_toFindForgotPWD {ucode, vcode}. */
    static JsonObject forgetPwd(ShopRequest r) {
        String phone = r.str("ucode");
        if (r.state.userByMobile(phone) == null) {
            return Handler.fail("手机号未注册");
        }
        if (!r.state.checkSmsCode(phone, r.str("mcode"))) {
            return Handler.fail("验证码错误");
        }
        String vcode = r.state.newTicket();
        r.state.resetTickets.put(vcode, phone);
        JsonObject o = Handler.ok();
        o.addProperty("ucode", phone);
        o.addProperty("vcode", vcode);
        return o;
    }

    /** Request_reset_pwd {passwd, rpasswd (md5), ucode, vcode}. */
    static JsonObject resetPwd(ShopRequest r) {
        String passwd = r.str("passwd");
        if (passwd.isEmpty() || !passwd.equals(r.str("rpasswd"))) {
            return Handler.fail("两次输入的密码不一致");
        }
        String phone = r.state.resetTickets.get(r.str("vcode"));
        if (phone == null || !phone.equals(r.str("ucode"))) {
            return Handler.fail("验证已失效，请重新获取验证码");
        }
        r.state.resetTickets.remove(r.str("vcode"));
        r.state.userByMobile(phone).passwordMd5 = passwd.toLowerCase();
        return Handler.ok();
    }

    /** Request_update_pwd {loginWord, newPassword, rNewPassword} (all md5), user by tokenId. */
    static JsonObject updatePassword(ShopRequest r, ShopState.User u) {
        if (!u.passwordMd5.equalsIgnoreCase(r.str("loginWord"))) {
            return Handler.fail("原密码错误");
        }
        String newPassword = r.str("newPassword");
        if (newPassword.isEmpty() || !newPassword.equals(r.str("rNewPassword"))) {
            return Handler.fail("两次输入的密码不一致");
        }
        u.passwordMd5 = newPassword.toLowerCase();
        u.needChangePwd = 0;
        return Handler.ok();
    }

    /** Request_GetAppLastVersion {type} -> the latest version's fields. */
    static JsonObject newVersion(ShopRequest r) {
        JsonObject o = Handler.ok();
        for (Map.Entry<String, JsonElement> e : r.state.latestVersion.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    /** Request_CommonListType {optionName} -> {DataLine: [{code, name}, ...]}. */
    static JsonObject appCodes(ShopRequest r) {
        JsonArray list = r.state.appCodes(r.str("optionName"));
        if (list == null) {
            return Handler.fail("未知的选项: " + r.str("optionName"));
        }
        JsonObject o = Handler.ok();
        o.add("DataLine", list.deepCopy());
        return o;
    }
}
