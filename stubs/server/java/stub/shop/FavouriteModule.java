package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Favourite paths /app/Favorite/*: goods (esType "MItem") and article favourites, newest first,
 * paged; add (goods or articles, no repeats), delete by favourite id.
 */
public class FavouriteModule implements ShopModule {

    static final String GOODS = "MItem";
    static final String ARTICLE = "MArticle";

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Favorite/List", Handler.user(FavouriteModule::list));
        routes.put("/app/Favorite/ArticleList", Handler.user(FavouriteModule::articleList));
        routes.put("/app/Favorite/Add", Handler.user(FavouriteModule::add));
        routes.put("/app/Favorite/Delete", Handler.user(FavouriteModule::delete));
    }

    /** {pageIndex, esType "MItem"} -> {PageIndex, PageCount, DataLine: [{id, itemId, imageUrlFull, itemName, dealPrice}]} */
    static JsonObject list(ShopRequest r, ShopState.User u) {
        if (!GOODS.equals(r.str("esType"))) {
            return Handler.fail("未知的收藏类型: " + r.str("esType"));
        }
        ShopState.Page<ShopState.Favourite> page = r.state.page(newestFirst(u.favouriteGoods), r.integer("pageIndex", 1));
        JsonArray rows = new JsonArray();
        for (ShopState.Favourite f : page.rows) {
            ShopState.Goods g = r.state.goods.get(f.targetId);
            JsonObject row = new JsonObject();
            row.addProperty("id", f.id);
            row.addProperty("itemId", g.itemId);
            row.addProperty("imageUrlFull", g.imageUrl);
            row.addProperty("itemName", g.itemName);
            row.addProperty("dealPrice", g.dealPrice);
            rows.add(row);
        }
        return Handler.page(page, rows);
    }

    /** {pageIndex} -> {PageIndex, PageCount, DataLine: [{fid, imageUrl, author, title, pubTime}]} */
    static JsonObject articleList(ShopRequest r, ShopState.User u) {
        ShopState.Page<ShopState.Favourite> page = r.state.page(newestFirst(u.favouriteArticles), r.integer("pageIndex", 1));
        JsonArray rows = new JsonArray();
        for (ShopState.Favourite f : page.rows) {
            ShopState.Article a = r.state.articles.get(f.targetId);
            JsonObject row = new JsonObject();
            row.addProperty("fid", f.id);
            row.addProperty("imageUrl", a.imageUrl);
            row.addProperty("author", a.author);
            row.addProperty("title", a.title);
            row.addProperty("pubTime", a.pubTime);
            rows.add(row);
        }
        return Handler.page(page, rows);
    }

    /** {esIds, esType "MItem" (goods itemIds) or "MArticle" (articleIds)}; ones already kept are skipped. */
    static JsonObject add(ShopRequest r, ShopState.User u) {
        String esType = r.str("esType");
        List<ShopState.Favourite> list;
        if (GOODS.equals(esType)) {
            list = u.favouriteGoods;
        } else if (ARTICLE.equals(esType)) {
            list = u.favouriteArticles;
        } else {
            return Handler.fail("未知的收藏类型: " + esType);
        }
        List<String> ids = r.strings("esIds");
        if (ids.isEmpty()) {
            return Handler.fail("请选择要收藏的内容");
        }
        for (String id : ids) {
            boolean known = GOODS.equals(esType) ? r.state.goods.containsKey(id) : r.state.articles.containsKey(id);
            if (!known) {
                return Handler.fail("收藏的内容不存在: " + id);
            }
        }
        for (String id : ids) {
            if (find(list, id) == null) {
                list.add(new ShopState.Favourite(r.state.nextId("F"), id));
            }
        }
        return Handler.ok();
    }

    /** {ids}: favourite ids (goods or articles). */
    static JsonObject delete(ShopRequest r, ShopState.User u) {
        List<String> ids = r.strings("ids");
        int before = u.favouriteGoods.size() + u.favouriteArticles.size();
        u.favouriteGoods.removeIf(f -> ids.contains(f.id));
        u.favouriteArticles.removeIf(f -> ids.contains(f.id));
        if (before == u.favouriteGoods.size() + u.favouriteArticles.size()) {
            return Handler.fail("收藏不存在");
        }
        return Handler.ok();
    }

    private static ShopState.Favourite find(List<ShopState.Favourite> list, String targetId) {
        for (ShopState.Favourite f : list) {
            if (f.targetId.equals(targetId)) {
                return f;
            }
        }
        return null;
    }

    private static List<ShopState.Favourite> newestFirst(List<ShopState.Favourite> list) {
        List<ShopState.Favourite> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
