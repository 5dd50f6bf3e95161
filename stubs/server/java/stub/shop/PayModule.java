package stub.shop;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Pay paths: /app/Pay/PayTypes, /app/Pay/Pay (from the balance), /app/Pay/AliPay and
 * /app/Pay/WxPay (order), /app/Recharge/AliPay and /app/Recharge/WxPay (top-up),
 * /app/Recharge/PayState. WeChat and Alipay are billing services the stub does not reach: it
 * makes the pay record and the sign info the app hands to the SDK, and the record stays
 * unpaid until a test calls StubShopServer.markPaid.
 */
public class PayModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Pay/PayTypes", Handler.user(PayModule::payTypes));
        routes.put("/app/Pay/Pay", Handler.user(PayModule::pay));
        routes.put("/app/Pay/AliPay", Handler.user((r, u) -> payOrder(r, u, "AliPay")));
        routes.put("/app/Pay/WxPay", Handler.user((r, u) -> payOrder(r, u, "WXPAY")));
        routes.put("/app/Recharge/AliPay", Handler.user((r, u) -> recharge(r, u, "AliPay")));
        routes.put("/app/Recharge/WxPay", Handler.user((r, u) -> recharge(r, u, "WXPAY")));
        routes.put("/app/Recharge/PayState", Handler.user(PayModule::payState));
    }

    /** {DataLine: [{pType, pTypeName, status}]} */
    static JsonObject payTypes(ShopRequest r, ShopState.User u) {
        JsonObject o = Handler.ok();
        o.add("DataLine", r.state.payTypes.deepCopy());
        return o;
    }

    /** {orderId, orderType, payType "AccountPay", payAmount}: takes the order's money from the balance. */
    static JsonObject pay(ShopRequest r, ShopState.User u) {
        if (!"AccountPay".equals(r.str("payType"))) {
            return Handler.fail("不支持的支付方式: " + r.str("payType"));
        }
        ShopState.Order o = OrderModule.mine(r, u);
        String error = orderError(r, o);
        if (error != null) {
            return Handler.fail(error);
        }
        if (u.balance < o.payMoney) {
            return Handler.fail("账户余额不足");
        }
        r.state.addFund(u, -o.payMoney, "订单支付 " + o.orderNo);
        r.state.orderPaid(o);
        return Handler.ok();
    }

    /** {orderId, orderType, payAmount} -> {signInfo, tradeNo}; the order stays unpaid. */
    static JsonObject payOrder(ShopRequest r, ShopState.User u, String channel) {
        ShopState.Order o = OrderModule.mine(r, u);
        String error = orderError(r, o);
        if (error != null) {
            return Handler.fail(error);
        }
        ShopState.Payment p = newPayment(r.state, u, "order", channel, o.payMoney);
        p.orderId = o.orderId;
        return signAnswer(r.state, p, "订单 " + o.orderNo);
    }

    /** {bizType "recharge", money} -> {signInfo, tradeNo}; the balance grows only once it is marked paid. */
    static JsonObject recharge(ShopRequest r, ShopState.User u, String channel) {
        if (!"recharge".equals(r.str("bizType"))) {
            return Handler.fail("未知的业务类型: " + r.str("bizType"));
        }
        double money = ShopState.round2(r.number("money"));
        if (money <= 0) {
            return Handler.fail("请输入充值金额");
        }
        return signAnswer(r.state, newPayment(r.state, u, "recharge", channel, money), "账户充值");
    }

    /** {tradeNo} -> {rechargeInfo: {docTotal}} once paid; a failure while unpaid. */
    static JsonObject payState(ShopRequest r, ShopState.User u) {
        ShopState.Payment p = r.state.payments.get(r.str("tradeNo"));
        if (p == null || p.user != u) {
            return Handler.fail("交易不存在");
        }
        if (!p.paid) {
            return Handler.fail("未支付");
        }
        JsonObject info = new JsonObject();
        info.addProperty("docTotal", p.amount);
        JsonObject o = Handler.ok();
        o.add("rechargeInfo", info);
        return o;
    }

    /** Why the order (the user's of the body's orderId, or null) can't be paid for payAmount; null when it can. */
    private static String orderError(ShopRequest r, ShopState.Order o) {
        if (o == null) {
            return "订单不存在";
        }
        if (o.isPaid()) {
            return "订单已支付";
        }
        if (!"NP".equals(o.orderStatus)) {
            return "订单已取消";
        }
        return Math.abs(o.payMoney - r.number("payAmount")) < 0.005 ? null : "支付金额与订单不符";
    }

    private static ShopState.Payment newPayment(ShopState s, ShopState.User u, String kind, String channel, double amount) {
        ShopState.Payment p = new ShopState.Payment();
        p.tradeNo = s.nextId("T" + ShopState.now().replaceAll("[^0-9]", ""));
        p.user = u;
        p.kind = kind;
        p.channel = channel;
        p.amount = amount;
        s.payments.put(p.tradeNo, p);
        return p;
    }

    /** Alipay: signInfo is the signed order string; WeChat: the signed PayReq fields. */
    private static JsonObject signAnswer(ShopState s, ShopState.Payment p, String subject) {
        JsonObject o = Handler.ok();
        o.addProperty("tradeNo", p.tradeNo);
        String amount = String.format("%.2f", p.amount);
        if ("AliPay".equals(p.channel)) {
            String biz = "{\"out_trade_no\":\"" + p.tradeNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String order = "app_id=" + s.payConfig.get("alipayAppId").getAsString()
                    + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + URLEncoder.encode(ShopState.now(), StandardCharsets.UTF_8) + "&version=1.0";
            // The sign is the hex HMAC-SHA256 of the string under the server's random secret, and
            // the string names no sign_type; a real Alipay app order string is signed with the
            // merchant's RSA private key and carries sign_type RSA2 or RSA.
            o.addProperty("signInfo", order + "&sign=" + s.sign(order));
            return o;
        }
        JsonObject info = new JsonObject();
        info.addProperty("appid", s.payConfig.get("wxAppId").getAsString());
        info.addProperty("partnerid", s.payConfig.get("wxPartnerId").getAsString());
        // This prepayid is random, while a real one is returned by the WeChat Pay unified order
        // call.
        info.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        info.addProperty("packageValue", "Sign=WXPay");
        info.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String text = "appid=" + info.get("appid").getAsString() + "&noncestr=" + info.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + info.get("partnerid").getAsString()
                + "&prepayid=" + info.get("prepayid").getAsString() + "&timestamp=" + info.get("timestamp").getAsString();
        // WeChat Pay signs these fields by MD5 or HMAC-SHA256 with "&key=" and the merchant API
        // key appended; this sign uses the server secret and appends no key.
        info.addProperty("sign", s.sign(text).toUpperCase());
        o.add("signInfo", info);
        return o;
    }
}
