package stub.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The H5 pages the web screens load (GET /appAssistant/...), standing in for the shop's H5 site:
 * homepage.html (recommended goods, link to the categories), showList.html (goods by type) and
 * product_Details.html?itemId= (one goods with price and stock; 加入进货单 and 收藏 POST to the server
 * URL with the token that the bridge's getDataString1/2 give, and show the answer's ResultString).
 * Links call the app's JS bridge {@code window.android}: skipPage11(json {title, url}) opens a goods
 * page, skipPage1 the categories tab, skipPage4 the cart, skipPage5 closes the page.
 */
public class H5Pages implements HttpHandler {

    private final ShopState state;

    public H5Pages(ShopState state) {
        this.state = state;
    }

    /** The detail page's script: POSTs the JSON body to the bridge's server URL with its token. */
    private static final String POST = "<p id=\"msg\"></p><script>function post(p,b){if(!bridge('getDataString1')){return;}"
            + "var x=new XMLHttpRequest();x.open('POST',android.getDataString1()+p);"
            + "x.setRequestHeader('Content-Type','application/json');x.setRequestHeader('tokenId',android.getDataString2());"
            + "x.onload=function(){document.getElementById('msg').textContent=JSON.parse(x.responseText).ResultString;};"
            + "x.send(JSON.stringify(b));}</script>";

    private static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>%s</title>"
            + "<style>body{font-family:sans-serif;margin:0;padding:8px;color:#333}"
            + "a{display:block;padding:10px;margin:6px 0;background:#f4f4f4;color:#333;text-decoration:none}"
            + ".price{color:#FB5E2C;float:right}</style><script>"
            + "function bridge(m){return window.android&&typeof window.android[m]==='function';}"
            + "function openGoods(a){var d={title:a.getAttribute('data-title'),url:a.getAttribute('data-url')};"
            + "if(bridge('skipPage11')){android.skipPage11(JSON.stringify(d));}else{location.href=d.url;}}"
            + "function call(m){if(bridge(m)){android[m]('');}}"
            + "</script></head><body>";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "<p>GET only</p>");
                return;
            }
            String base = StubShopServer.baseUrl(ex);
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            synchronized (state) {
                if (path.equals("/appAssistant/homepage.html")) {
                    send(ex, 200, homepage(base));
                } else if (path.equals("/appAssistant/showList.html")) {
                    send(ex, 200, showList(base));
                } else if (path.equals("/appAssistant/product_Details.html")) {
                    ShopState.Goods g = state.goods.get(param(query, "itemId"));
                    if (g == null) {
                        send(ex, 404, String.format(HEAD, "商品详情") + "<p>商品不存在</p>"
                                + "<a href=\"javascript:call('skipPage5')\">返回</a></body></html>");
                    } else {
                        send(ex, 200, details(g));
                    }
                } else {
                    send(ex, 404, "<p>no such page</p>");
                }
            }
        } finally {
            ex.close();
        }
    }

    private String homepage(String base) {
        StringBuilder b = new StringBuilder(String.format(HEAD, "首页")).append("<h3>推荐商品</h3>");
        for (ShopState.Goods g : state.goods.values()) {
            if (g.recommend) {
                b.append(goodsLink(base, g));
            }
        }
        return b.append("<a id=\"types\" href=\"javascript:call('skipPage1')\">全部分类 &gt;</a></body></html>").toString();
    }

    private String showList(String base) {
        StringBuilder b = new StringBuilder(String.format(HEAD, "发现"));
        for (JsonElement p : state.goodsTypes) {
            JsonObject parent = p.getAsJsonObject();
            for (JsonElement t : parent.getAsJsonArray("TypeList")) {
                JsonObject type = t.getAsJsonObject();
                String code = type.get("TypeCode").getAsString();
                b.append("<h3>").append(esc(parent.get("ParentName").getAsString())).append(" / ")
                        .append(esc(type.get("TypeName").getAsString())).append("</h3>");
                for (ShopState.Goods g : state.goods.values()) {
                    if (g.typeCode.equals(code)) {
                        b.append(goodsLink(base, g));
                    }
                }
            }
        }
        return b.append("</body></html>").toString();
    }

    private String details(ShopState.Goods g) {
        ShopState.Plan plan = state.planOf(g);
        StringBuilder b = new StringBuilder(String.format(HEAD, esc(g.itemName)));
        b.append("<h3 id=\"name\">").append(esc(g.itemName)).append("</h3>")
                .append("<p>条码: ").append(esc(g.itemId)).append("</p>")
                .append("<p>进货价: <span id=\"price\">¥").append(String.format("%.2f", g.dealPrice)).append("</span>")
                .append(" 建议零售价: ¥").append(String.format("%.2f", g.salePrice)).append("</p>")
                .append("<p>库存: <span id=\"stock\">").append(g.stock).append("</span></p>");
        if (plan != null) {
            b.append("<p>").append(esc(plan.sptypeName)).append(": ").append(esc(plan.planTitle)).append("</p>");
        }
        String id = esc(g.itemId);
        return b.append("<a id=\"add\" href=\"javascript:post('/app/ShopCart/Edit',{isAdd:'Y',isSelect:'Y',itemId:'")
                .append(id).append("',quantity:1})\">加入进货单</a>")
                .append("<a id=\"favourite\" href=\"javascript:post('/app/Favorite/Add',{esIds:['").append(id)
                .append("'],esType:'MItem'})\">收藏</a>").append(POST)
                .append("<a id=\"cart\" href=\"javascript:call('skipPage4')\">去进货单</a>")
                .append("<a id=\"back\" href=\"javascript:call('skipPage5')\">返回</a></body></html>").toString();
    }

    private static String goodsLink(String base, ShopState.Goods g) {
        String url = base + "/appAssistant/product_Details.html?itemId=" + g.itemId;
        return "<a href=\"javascript:void(0)\" onclick=\"openGoods(this)\" data-title=\"" + esc(g.itemName)
                + "\" data-url=\"" + esc(url) + "\">" + esc(g.itemName) + "<span class=\"price\">¥"
                + String.format("%.2f", g.dealPrice) + "</span></a>";
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
