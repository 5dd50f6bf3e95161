package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search paths: /app/Item/SearchKeys (the user's searched keywords, newest first),
 * /app/Item/Search (goods by keyword, paged; records the keyword), /app/Item/Recommend (paged).
 */
public class SearchModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Item/SearchKeys", Handler.user(SearchModule::searchKeys));
        routes.put("/app/Item/Search", Handler.user(SearchModule::search));
        routes.put("/app/Item/Recommend", Handler.user(SearchModule::recommend));
    }

    /** {count} -> {DataLine: [{keyWord}]} */
    static JsonObject searchKeys(ShopRequest r, ShopState.User u) {
        int count = r.integer("count", 10);
        JsonArray rows = new JsonArray();
        for (String key : u.searchKeys.subList(0, Math.min(Math.max(count, 0), u.searchKeys.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("keyWord", key);
            rows.add(row);
        }
        JsonObject o = Handler.ok();
        o.add("DataLine", rows);
        return o;
    }

    /** {pageIndex, keyWord}: goods whose name holds the keyword (or whose itemId is it). */
    static JsonObject search(ShopRequest r, ShopState.User u) {
        String keyWord = r.str("keyWord").trim();
        if (keyWord.isEmpty()) {
            return Handler.fail("请输入搜索关键字");
        }
        u.searchKeys.remove(keyWord);
        u.searchKeys.add(0, keyWord);
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : r.state.goods.values()) {
            if (g.itemName.toLowerCase().contains(keyWord.toLowerCase()) || g.itemId.equals(keyWord)) {
                found.add(g);
            }
        }
        return GoodsModule.pageOfGoods(r, u, found);
    }

    /** {pageIndex}: the recommended goods. */
    static JsonObject recommend(ShopRequest r, ShopState.User u) {
        List<ShopState.Goods> list = new ArrayList<>();
        for (ShopState.Goods g : r.state.goods.values()) {
            if (g.recommend) {
                list.add(g);
            }
        }
        return GoodsModule.pageOfGoods(r, u, list);
    }
}
