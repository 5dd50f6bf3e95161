/*
 * Stub shop server. Stands in for the app's backend shop server (the POST /app/<Module>/<Action>
 * JSON API that 管理助手 reaches through TalvoniaOperationAPI / AdminAssistant_API), which can't
 * be had. Plain Java (JDK HttpServer + Gson), no Android; real state in memory, seeded from
 * stub-shop-seed.json on the class path (stubs/server/data). Binds 127.0.0.1 only.
 */
package stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubShopServer {

    /** The modules whose paths the server answers; a new module class is added here. */
    static ShopModule[] modules() {
        return new ShopModule[]{new CommonModule(), new GoodsModule(), new SearchModule(), new CartModule(),
                new OrderModule(), new PayModule(), new AccountModule(), new AddressModule(), new FavouriteModule()};
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final ShopState state;
    private final HttpServer http;

    private StubShopServer(int port) throws IOException {
        state = new ShopState(loadSeed());
        for (ShopModule m : modules()) {
            m.register(routes, state);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/appAssistant/", new H5Pages(state));
        http.createContext(AccountModule.UPLOAD_PATH, new AvatarUpload(state));
        http.start();
    }

    /** Starts a server on the port (0 = a free port) on 127.0.0.1. */
    public static StubShopServer start(int port) {
        try {
            return new StubShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The state itself (use it under synchronized (state)). */
    public ShopState state() {
        return state;
    }

    /** The user's stored password md5, or null when no user has this mobile. */
    public String userPasswordMd5(String mobile) {
        synchronized (state) {
            ShopState.User u = state.userByMobile(mobile);
            return u == null ? null : u.passwordMd5;
        }
    }

    /** The last SMS code sent to the mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    /** Sets the latest app version that /app/UpGrade/NewVersion answers. */
    public void setLatestVersion(int versionCode) {
        synchronized (state) {
            state.latestVersion.addProperty("versionCode", versionCode);
        }
    }

    /** Rows per page of every paged list (seed: 10). */
    public void setPageSize(int pageSize) {
        synchronized (state) {
            state.pageSize = pageSize;
        }
    }

    /** The user's account balance. */
    public double balance(String mobile) {
        synchronized (state) {
            return user(mobile).balance;
        }
    }

    /** Sets the user's balance (no fund detail). */
    public void setBalance(String mobile, double balance) {
        synchronized (state) {
            user(mobile).balance = balance;
        }
    }

    /** The user's cart: itemId -> quantity, in cart order. */
    public Map<String, Integer> cartLines(String mobile) {
        synchronized (state) {
            Map<String, Integer> lines = new LinkedHashMap<>();
            for (ShopState.CartLine l : user(mobile).cart) {
                lines.put(l.itemId, l.quantity);
            }
            return lines;
        }
    }

    /** True when the user's cart line of the goods is selected. */
    public boolean cartLineSelected(String mobile, String itemId) {
        synchronized (state) {
            ShopState.CartLine l = state.cartLineOf(user(mobile), itemId);
            return l != null && "Y".equals(l.isSelect);
        }
    }

    public int stock(String itemId) {
        synchronized (state) {
            return state.goods.get(itemId).stock;
        }
    }

    public void setStock(String itemId, int stock) {
        synchronized (state) {
            state.goods.get(itemId).stock = stock;
        }
    }

    /** The user's order numbers, newest first. */
    public List<String> orderNos(String mobile) {
        synchronized (state) {
            List<String> list = new ArrayList<>();
            for (ShopState.Order o : state.orders) {
                if (o.user == user(mobile)) {
                    list.add(0, o.orderNo);
                }
            }
            return list;
        }
    }

    /** The order's status code (NP, NA, ND, YD, YF, YC, ...), or null when there is no such order. */
    public String orderStatus(String orderIdOrNo) {
        synchronized (state) {
            ShopState.Order o = state.order(orderIdOrNo);
            return o == null ? null : o.orderStatus;
        }
    }

    /** The order's pay status ("NP" unpaid, "YP" paid), or null. */
    public String payStatus(String orderIdOrNo) {
        synchronized (state) {
            ShopState.Order o = state.order(orderIdOrNo);
            return o == null ? null : o.payStatus;
        }
    }

    /**
     * Marks a WeChat/Alipay pay or recharge record (by tradeNo), or an unpaid order (by orderNo or
     * orderId), paid, as the payment service's notify would. A recharge credits the balance; an
     * order becomes paid and waits for acceptance (NA). False when nothing unpaid has the number.
     */
    public boolean markPaid(String tradeNoOrOrderNo) {
        synchronized (state) {
            return state.markPaid(tradeNoOrOrderNo);
        }
    }

    /** The tradeNo of the user's latest WeChat/Alipay pay or recharge record, or null. */
    public String lastTradeNo(String mobile) {
        synchronized (state) {
            String last = null;
            for (ShopState.Payment p : state.payments.values()) {
                if (p.user == user(mobile)) {
                    last = p.tradeNo;
                }
            }
            return last;
        }
    }

    /** True when the pay/recharge record is paid (null: no such record). */
    public Boolean tradePaid(String tradeNo) {
        synchronized (state) {
            ShopState.Payment p = state.payments.get(tradeNo);
            return p == null ? null : p.paid;
        }
    }

    public String userName(String mobile) {
        synchronized (state) {
            return user(mobile).userName;
        }
    }

    public String headImageUrl(String mobile) {
        synchronized (state) {
            return user(mobile).headImageUrl;
        }
    }

    /** The user's addresses as "consignee|conAddress", the default one first. */
    public List<String> addresses(String mobile) {
        synchronized (state) {
            List<String> list = new ArrayList<>();
            for (ShopState.Address a : user(mobile).addresses) {
                String row = a.consignee + "|" + a.conAddress;
                if (a.isDefault) {
                    list.add(0, row);
                } else {
                    list.add(row);
                }
            }
            return list;
        }
    }

    /** The itemIds of the user's favourite goods, oldest first. */
    public List<String> favouriteGoods(String mobile) {
        synchronized (state) {
            List<String> list = new ArrayList<>();
            for (ShopState.Favourite f : user(mobile).favouriteGoods) {
                list.add(f.targetId);
            }
            return list;
        }
    }

    /** The user's searched keywords, newest first. */
    public List<String> searchKeys(String mobile) {
        synchronized (state) {
            return new ArrayList<>(user(mobile).searchKeys);
        }
    }

    private ShopState.User user(String mobile) {
        ShopState.User u = state.userByMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        return u;
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubShopServer.class.getResourceAsStream("/stub-shop-seed.json")) {
            if (in == null) {
                throw new IOException("stub-shop-seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Handler handler = routes.get(ex.getRequestURI().getPath());
            if (handler == null) {
                send(ex, 404, Handler.fail(404, "no such path"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, Handler.fail(405, "POST only"));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 200, Handler.fail("请求格式错误"));
                return;
            }
            String baseUrl = baseUrl(ex);
            String tokenId = ex.getRequestHeaders().getFirst("tokenId");
            JsonObject answer;
            synchronized (state) {
                answer = handler.handle(new ShopRequest(body, tokenId, baseUrl, state));
            }
            send(ex, 200, answer);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The server's URL as the request came to it (its Host header). */
    static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "http://127.0.0.1:" + ex.getLocalAddress().getPort() : "http://" + host;
    }

    /** args[0] = port (default 8080); prints the URL and keeps running. */
    public static void main(String[] args) {
        StubShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub shop server at " + server.url());
    }
}
