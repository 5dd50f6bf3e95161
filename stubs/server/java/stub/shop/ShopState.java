package stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub shop server's in-memory state, seeded from stub-shop-seed.json.
 * Handlers and the server's test methods use it under {@code synchronized (state)}.
 * Shop part: goods with stock, item and order plans (gifts, price cuts), pay types, articles,
 * orders, WeChat/Alipay pay records (unpaid until a test marks them paid), uploaded files;
 * per user: balance and fund details, cart, addresses, favourites, search history.
 */
public class ShopState {

    /** A shop user (the mobile is the login name). */
    public static class User {
        public String mobile;
        /** Lowercase hex md5 of the password, as the app sends it. */
        public String passwordMd5;
        public String userName;
        public String companyName;
        public String headImageUrl;
        public int needChangePwd;
        /** Account: usable balance and the other AccountInfo fields. */
        public double balance;
        public double advTotal;
        public double creditTotal;
        public int isCredit;
        public String contactPhone = "";
        public String cardName = "";
        /** 1: the user may add/edit/delete addresses. */
        public int isEditAddress = 1;
        /** Oldest first. */
        public final List<FundDetail> fundDetails = new ArrayList<>();
        public final List<CartLine> cart = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        public final List<Favourite> favouriteGoods = new ArrayList<>();
        public final List<Favourite> favouriteArticles = new ArrayList<>();
        /** Searched keywords, newest first, no repeats. */
        public final List<String> searchKeys = new ArrayList<>();
    }

    /** Goods; itemId is also the bar code ScanActivity reads. */
    public static class Goods {
        public String itemId;
        public String itemName;
        public String typeCode;
        public String imageUrl;
        public double dealPrice;
        public double salePrice;
        public int stock;
        public boolean recommend;
        /** Item plan (buyGive/buyDown) of this goods, or null. */
        public String planId;

        /** The failure message when more than the stock is asked for. */
        public String stockShort() {
            return itemName + " 库存不足, 仅剩" + stock;
        }
    }

    /** A gift a plan offers. */
    public static class Gift {
        public String pid;
        public String itemName;
        public String tagName;
        public String title;
        public String imageUrl;
        public double salePrice;
        public int quantity;
    }

    /**
     * A promotion. Item plans (buyGive/buyDown) hold when a cart line's quantity reaches {@code min};
     * order plans (orderGive/orderDown) when the goods money reaches {@code min}.
     */
    public static class Plan {
        public String planId;
        public String sptype;
        public String sptypeName;
        public String planTitle;
        public double min;
        public double promotionPrice;
        public List<Gift> gifts = new ArrayList<>();

        public Gift gift(String pid) {
            for (Gift g : gifts) {
                if (g.pid.equals(pid)) {
                    return g;
                }
            }
            return null;
        }
    }

    /** One cart line; giftPid is the chosen gift of a buyGive plan (its row id is giftLineId). */
    public static class CartLine {
        public String id;
        public String itemId;
        public int quantity;
        public String isSelect = "Y";
        public String giftPid;
        public String giftLineId;
    }

    public static class Address {
        public String addressId;
        public String consignee;
        public String consiPhone;
        public String provinceName;
        public String cityName;
        public String regionName;
        public String conAddress;
        public String postcode;
        public String conCode;
        public boolean isDefault;
    }

    /** A favourite: id is the favourite's own id, targetId the goods itemId or articleId. */
    public static class Favourite {
        public final String id;
        public final String targetId;

        Favourite(String id, String targetId) {
            this.id = id;
            this.targetId = targetId;
        }
    }

    public static class FundDetail {
        public String remark;
        public double priceTotal;
        public double balance;
        public String date;
    }

    public static class Article {
        public String articleId;
        public String title;
        public String author;
        public String imageUrl;
        public String pubTime;
    }

    /** An order line; productType "Gift" for gifts. */
    public static class OrderLine {
        public String itemId;
        public String itemName;
        public String imageUrl;
        public String productType;
        public int quantity;
        public double realPrice;
        public double lineTotal;
    }

    public static class Order {
        public String orderId;
        public String orderNo;
        public String orderType = "order";
        public User user;
        public String orderDate;
        public String orderStatus;
        /** "NP" unpaid, "YP" paid. */
        public String payStatus;
        public double totalMoney;
        public double preferentialMoney;
        public double payMoney;
        public String consignee;
        public String consiPhone;
        public String conAddress;
        public String remark;
        public String orderPlan;
        public String deliveryDate;
        public final List<OrderLine> lines = new ArrayList<>();

        public boolean isPaid() {
            return "YP".equals(payStatus);
        }
    }

    /** A WeChat/Alipay pay or recharge record; stays unpaid until {@link #markPaid}. */
    public static class Payment {
        public String tradeNo;
        public User user;
        /** "order" or "recharge". */
        public String kind;
        /** WXPAY or AliPay. */
        public String channel;
        public String orderId;
        public double amount;
        public boolean paid;
    }

    /** A file uploaded by the avatar upload, served back by GET. */
    public static class Upload {
        public final byte[] data;
        public final String contentType;

        Upload(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** One page of a list. */
    public static class Page<T> {
        public final List<T> rows;
        public final int pageIndex;
        public final int pageCount;

        Page(List<T> rows, int pageIndex, int pageCount) {
            this.rows = rows;
            this.pageIndex = pageIndex;
            this.pageCount = pageCount;
        }
    }

    /** One SMS the server "sent" (no real SMS). */
    public static class Sms {
        public final String mobile;
        public final String code;

        Sms(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();

    public final List<User> users = new ArrayList<>();
    /** tokenId -> logged-in user. */
    public final Map<String, User> tokens = new HashMap<>();
    /** Every SMS sent, oldest first. */
    public final List<Sms> smsOutbox = new ArrayList<>();
    /** vcode tickets from ForgetPwd -> mobile (one use). */
    public final Map<String, String> resetTickets = new HashMap<>();
    /** vcode tickets from ValidPhone -> old mobile (one use). */
    public final Map<String, String> phoneTickets = new HashMap<>();
    /** The latest app version (fields as the NewVersion answer carries them). */
    public JsonObject latestVersion;
    /** optionName -> list of codes (AppCodes). */
    public final JsonObject appCodes;
    /** Rows per page of every paged list. */
    public int pageSize;
    /** [{ParentName, TypeList: [{TypeName, TypeCode}]}] */
    public final JsonArray goodsTypes;
    /** itemId -> goods, in seed order. */
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    /** planId -> item plan (buyGive/buyDown). */
    public final Map<String, Plan> itemPlans = new LinkedHashMap<>();
    /** Order plans (orderGive/orderDown), in offer order. */
    public final List<Plan> orderPlans = new ArrayList<>();
    /** [{pType, pTypeName, status}] */
    public final JsonArray payTypes;
    /** wxAppId, wxPartnerId, alipayAppId for the sign info. */
    public final JsonObject payConfig;
    public final Map<String, Article> articles = new LinkedHashMap<>();
    /** All orders, oldest first. */
    public final List<Order> orders = new ArrayList<>();
    /** tradeNo -> WeChat/Alipay pay or recharge record. */
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    /** URL path -> uploaded file. */
    public final Map<String, Upload> uploads = new HashMap<>();
    /** Key of the upload policy signatures and the pay sign info (made per server). */
    public final String secret = UUID.randomUUID().toString();
    private int lastId = 1000;

    public ShopState(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.mobile = o.get("mobile").getAsString();
            u.passwordMd5 = o.get("passwordMd5").getAsString();
            u.userName = o.get("userName").getAsString();
            u.companyName = o.get("companyName").getAsString();
            u.headImageUrl = o.get("headImageUrl").getAsString();
            u.needChangePwd = o.get("needChangePwd").getAsInt();
            users.add(u);
        }
        latestVersion = seed.getAsJsonObject("appVersion").deepCopy();
        appCodes = seed.getAsJsonObject("appCodes").deepCopy();

        Gson gson = new Gson();
        pageSize = seed.get("pageSize").getAsInt();
        goodsTypes = seed.getAsJsonArray("goodsTypes").deepCopy();
        for (Goods g : gson.fromJson(seed.get("goods"), Goods[].class)) {
            goods.put(g.itemId, g);
        }
        for (Plan p : gson.fromJson(seed.get("itemPlans"), Plan[].class)) {
            itemPlans.put(p.planId, p);
        }
        orderPlans.addAll(Arrays.asList(gson.fromJson(seed.get("orderPlans"), Plan[].class)));
        payTypes = seed.getAsJsonArray("payTypes").deepCopy();
        payConfig = seed.getAsJsonObject("payConfig").deepCopy();
        for (Article a : gson.fromJson(seed.get("articles"), Article[].class)) {
            articles.put(a.articleId, a);
        }
        JsonArray seedUsers = seed.getAsJsonArray("users");
        for (int i = 0; i < seedUsers.size(); i++) {
            seedShop(users.get(i), seedUsers.get(i).getAsJsonObject(), gson);
        }
    }

    /** The user's account, addresses, favourites, search keys and orders from the seed. */
    private void seedShop(User u, JsonObject o, Gson gson) {
        JsonObject account = o.getAsJsonObject("account");
        u.balance = account.get("balance").getAsDouble();
        u.advTotal = account.get("advTotal").getAsDouble();
        u.creditTotal = account.get("creditTotal").getAsDouble();
        u.isCredit = account.get("isCredit").getAsInt();
        u.contactPhone = account.get("contactPhone").getAsString();
        u.cardName = account.get("cardName").getAsString();
        u.isEditAddress = o.get("isEditAddress").getAsInt();
        for (JsonElement e : o.getAsJsonArray("fundDetails")) {
            JsonObject f = e.getAsJsonObject();
            FundDetail d = new FundDetail();
            d.remark = f.get("Remark").getAsString();
            d.priceTotal = f.get("PriceTotal").getAsDouble();
            d.balance = f.get("Balance").getAsDouble();
            d.date = f.get("Date").getAsString();
            u.fundDetails.add(d);
        }
        for (Address a : gson.fromJson(o.get("addresses"), Address[].class)) {
            a.addressId = nextId("A");
            a.conCode = a.addressId;
            u.addresses.add(a);
        }
        for (JsonElement e : o.getAsJsonArray("favouriteGoods")) {
            u.favouriteGoods.add(new Favourite(nextId("F"), e.getAsString()));
        }
        for (JsonElement e : o.getAsJsonArray("favouriteArticles")) {
            u.favouriteArticles.add(new Favourite(nextId("F"), e.getAsString()));
        }
        for (JsonElement e : o.getAsJsonArray("searchKeys")) {
            u.searchKeys.add(e.getAsString());
        }
        for (JsonElement e : o.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            Order order = newOrder(u, so.get("orderDate").getAsString());
            order.orderStatus = so.get("orderStatus").getAsString();
            order.payStatus = "NP".equals(order.orderStatus) || "YC".equals(order.orderStatus) ? "NP" : "YP";
            order.deliveryDate = so.get("deliveryDate").getAsString();
            order.remark = "";
            order.orderPlan = "";
            Address a = defaultAddress(u);
            order.consignee = a.consignee;
            order.consiPhone = a.consiPhone;
            order.conAddress = a.provinceName + a.cityName + a.regionName + a.conAddress;
            for (JsonElement le : so.getAsJsonArray("lines")) {
                JsonObject l = le.getAsJsonObject();
                Goods g = goods.get(l.get("itemId").getAsString());
                int qty = l.get("quantity").getAsInt();
                order.lines.add(goodsLine(g, qty, round2(g.dealPrice * qty)));
                order.totalMoney = round2(order.totalMoney + g.dealPrice * qty);
            }
            order.payMoney = order.totalMoney;
        }
    }

    /** A fresh id: prefix + a number unique in this server. */
    public String nextId(String prefix) {
        return prefix + (++lastId);
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static double round2(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** Page pageIndex (from 1) of the list, pageSize rows a page. */
    public <T> Page<T> page(List<T> all, int pageIndex) {
        int pageCount = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        int index = Math.max(1, pageIndex);
        int from = Math.min(all.size(), (index - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return new Page<>(new ArrayList<>(all.subList(from, to)), index, pageCount);
    }

    /** The item plan of the goods, or null. */
    public Plan planOf(Goods g) {
        return g.planId == null ? null : itemPlans.get(g.planId);
    }

    public Address defaultAddress(User u) {
        for (Address a : u.addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return null;
    }

    /** The user's cart line of the goods, or null. */
    public CartLine cartLineOf(User u, String itemId) {
        for (CartLine l : u.cart) {
            if (l.itemId.equals(itemId)) {
                return l;
            }
        }
        return null;
    }

    /** The user's cart line of the goods; a new one (quantity 0) at the cart's end when there is none. */
    public CartLine cartLine(User u, String itemId) {
        CartLine l = cartLineOf(u, itemId);
        if (l == null) {
            l = new CartLine();
            l.id = nextId("C");
            l.itemId = itemId;
            u.cart.add(l);
        }
        return l;
    }

    /** A new, empty, unpaid order of the user with fresh id and number. */
    public Order newOrder(User u, String orderDate) {
        Order o = new Order();
        o.orderId = nextId("O");
        o.orderNo = "SO" + orderDate.replaceAll("[^0-9]", "").substring(0, 8) + o.orderId.substring(1);
        o.user = u;
        o.orderDate = orderDate;
        o.orderStatus = "NP";
        o.payStatus = "NP";
        orders.add(o);
        return o;
    }

    public static OrderLine goodsLine(Goods g, int quantity, double lineTotal) {
        OrderLine l = new OrderLine();
        l.itemId = g.itemId;
        l.itemName = g.itemName;
        l.imageUrl = g.imageUrl;
        l.productType = "Item";
        l.quantity = quantity;
        l.lineTotal = lineTotal;
        l.realPrice = round2(lineTotal / quantity);
        return l;
    }

    public static OrderLine giftLine(Gift gift) {
        OrderLine l = new OrderLine();
        l.itemId = gift.pid;
        l.itemName = gift.itemName;
        l.imageUrl = gift.imageUrl;
        l.productType = "Gift";
        l.quantity = gift.quantity;
        return l;
    }

    /** The order by orderId or orderNo, or null. */
    public Order order(String orderIdOrNo) {
        for (Order o : orders) {
            if (o.orderId.equals(orderIdOrNo) || o.orderNo.equals(orderIdOrNo)) {
                return o;
            }
        }
        return null;
    }

    /** The name of an order status code (appCodes OrderStatus). */
    public String statusName(String code) {
        for (JsonElement e : appCodes("OrderStatus")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return code;
    }

    /** Adds money (negative: takes it) to the balance and records the fund detail. */
    public void addFund(User u, double money, String remark) {
        u.balance = round2(u.balance + money);
        FundDetail d = new FundDetail();
        d.remark = remark;
        d.priceTotal = round2(money);
        d.balance = u.balance;
        d.date = now();
        u.fundDetails.add(d);
    }

    /** Marks an unpaid order paid: it waits for acceptance (NA). */
    public void orderPaid(Order o) {
        o.payStatus = "YP";
        o.orderStatus = "NA";
    }

    /**
     * What the WeChat/Alipay notify would do: marks the pay/recharge record with this tradeNo
     * (or the order with this orderNo/orderId, and its open records) paid. A paid recharge
     * credits the balance. False when nothing unpaid has this number.
     */
    public boolean markPaid(String tradeNoOrOrderNo) {
        Payment p = payments.get(tradeNoOrOrderNo);
        if (p != null) {
            if (p.paid) {
                return false;
            }
            if ("recharge".equals(p.kind)) {
                p.paid = true;
                addFund(p.user, p.amount, ("WXPAY".equals(p.channel) ? "微信" : "支付宝") + "充值");
                return true;
            }
            Order o = order(p.orderId);
            if (o.isPaid() || "YC".equals(o.orderStatus)) {
                return false;
            }
            p.paid = true;
            orderPaid(o);
            return true;
        }
        Order o = order(tradeNoOrOrderNo);
        if (o == null || o.isPaid() || "YC".equals(o.orderStatus)) {
            return false;
        }
        for (Payment op : payments.values()) {
            if ("order".equals(op.kind) && o.orderId.equals(op.orderId)) {
                op.paid = true;
            }
        }
        orderPaid(o);
        return true;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String tokenId) {
        return tokenId == null ? null : tokens.get(tokenId);
    }

    /** Logs the user in under a fresh token. */
    public String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    /** A fresh one-use ticket (vcode). */
    public String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Hex HMAC-SHA256 of the text with the server's secret (upload policy signatures, pay sign info). */
    public String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Generates a 6-digit code, puts it in the outbox and returns it. */
    public String sendSms(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsOutbox.add(new Sms(mobile, code));
        return code;
    }

    /** The last code sent to the mobile, or null. */
    public String lastSmsCode(String mobile) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i).mobile.equals(mobile)) {
                return smsOutbox.get(i).code;
            }
        }
        return null;
    }

    /** True when the code is the last one sent to the mobile. */
    public boolean checkSmsCode(String mobile, String code) {
        String last = lastSmsCode(mobile);
        return last != null && last.equals(code);
    }

    /** The optionName's code list from the seed, or null. */
    public JsonArray appCodes(String optionName) {
        return appCodes.getAsJsonArray(optionName);
    }
}
