package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account paths: /app/Common/UpdateUserInfo (nickname, head image),
 * /app/Common/UpYunParameter (UpYun-style form upload parameters whose action is this server's
 * /upload/avatar, see AvatarUpload), /app/User/AccountInfo (balance), /app/User/FundDetail (paged).
 */
public class AccountModule implements ShopModule {

    /** Where avatar uploads go (POST) and are served from (GET). */
    static final String UPLOAD_PATH = "/upload/avatar";

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Common/UpdateUserInfo", Handler.user(AccountModule::updateUserInfo));
        routes.put("/app/Common/UpYunParameter", Handler.user(AccountModule::upYunParameter));
        routes.put("/app/User/AccountInfo", Handler.user(AccountModule::accountInfo));
        routes.put("/app/User/FundDetail", Handler.user(AccountModule::fundDetail));
    }

    /** {headImageUrl, nickName}: changes the ones sent. */
    static JsonObject updateUserInfo(ShopRequest r, ShopState.User u) {
        String head = r.str("headImageUrl");
        String nickName = r.str("nickName").trim();
        if (head.isEmpty() && nickName.isEmpty()) {
            return Handler.fail("没有要修改的资料");
        }
        if (!head.isEmpty()) {
            u.headImageUrl = head;
        }
        if (!nickName.isEmpty()) {
            u.userName = nickName;
        }
        return Handler.ok();
    }

    /**
     * {type} -> {action, policy, signature, imageZone}: policy is base64 JSON with the save-key
     * and an expiry (30 minutes), signature the server's sign of it (checked by AvatarUpload).
     */
    static JsonObject upYunParameter(ShopRequest r, ShopState.User u) {
        JsonObject policy = new JsonObject();
        policy.addProperty("save-key", UPLOAD_PATH + "/" + UUID.randomUUID().toString().replace("-", "") + "{.suffix}");
        policy.addProperty("expiration", System.currentTimeMillis() / 1000 + 1800);
        String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = Handler.ok();
        o.addProperty("action", r.baseUrl + UPLOAD_PATH);
        o.addProperty("policy", encoded);
        o.addProperty("signature", r.state.sign(encoded));
        o.addProperty("imageZone", r.baseUrl);
        return o;
    }

    /** The save-key of a policy this server signed and that has not expired, or null. */
    static String checkPolicy(ShopState s, String policy, String signature) {
        if (policy == null || signature == null || !s.sign(policy).equals(signature)) {
            return null;
        }
        JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (p.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        return p.get("save-key").getAsString();
    }

    /** {} -> {userInfo: {usableTotal, advTotal, creditTotal, isCredit, contactPhone, cardName}} */
    static JsonObject accountInfo(ShopRequest r, ShopState.User u) {
        JsonObject info = new JsonObject();
        info.addProperty("usableTotal", u.balance);
        info.addProperty("advTotal", u.advTotal);
        info.addProperty("creditTotal", u.creditTotal);
        info.addProperty("isCredit", u.isCredit);
        info.addProperty("contactPhone", u.contactPhone);
        info.addProperty("cardName", u.cardName);
        JsonObject o = Handler.ok();
        o.add("userInfo", info);
        return o;
    }

    /** {pageIndex} -> {Data: [{PageIndex, PageCount, Remark, Balance, Date, PriceTotal}]}, newest first. */
    static JsonObject fundDetail(ShopRequest r, ShopState.User u) {
        List<ShopState.FundDetail> all = new ArrayList<>(u.fundDetails);
        Collections.reverse(all);
        ShopState.Page<ShopState.FundDetail> page = r.state.page(all, r.integer("pageIndex", 1));
        JsonArray rows = new JsonArray();
        for (ShopState.FundDetail d : page.rows) {
            JsonObject row = new JsonObject();
            row.addProperty("PageIndex", page.pageIndex);
            row.addProperty("PageCount", page.pageCount);
            row.addProperty("Remark", d.remark);
            row.addProperty("Balance", d.balance);
            row.addProperty("Date", d.date);
            row.addProperty("PriceTotal", d.priceTotal);
            rows.add(row);
        }
        JsonObject o = Handler.ok();
        o.add("Data", rows);
        return o;
    }
}
