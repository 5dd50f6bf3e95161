package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Goods paths: /app/Item/TypeList, /app/Item/ItemList (paged by type), /app/Item/ItemDetail.
 */
public class GoodsModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Item/TypeList", Handler.user(GoodsModule::typeList));
        routes.put("/app/Item/ItemList", Handler.user(GoodsModule::itemList));
        routes.put("/app/Item/ItemDetail", Handler.user(GoodsModule::itemDetail));
    }

    /** {DataLine: [{ParentName, TypeList: [{TypeName, TypeCode}]}]} */
    static JsonObject typeList(ShopRequest r, ShopState.User u) {
        JsonObject o = Handler.ok();
        o.add("DataLine", r.state.goodsTypes.deepCopy());
        return o;
    }

    /** {pageIndex, typeCode} -> {PageIndex, PageCount, DataLine: goods rows of the type}. */
    static JsonObject itemList(ShopRequest r, ShopState.User u) {
        String typeCode = r.str("typeCode");
        if (typeCode.isEmpty()) {
            return Handler.fail("请选择商品分类");
        }
        List<ShopState.Goods> all = new ArrayList<>();
        for (ShopState.Goods g : r.state.goods.values()) {
            if (g.typeCode.equals(typeCode)) {
                all.add(g);
            }
        }
        return pageOfGoods(r, u, all);
    }

    /** {itemId} -> {dealPrice, shopCartQty}. */
    static JsonObject itemDetail(ShopRequest r, ShopState.User u) {
        ShopState.Goods g = r.state.goods.get(r.str("itemId"));
        if (g == null) {
            return Handler.fail("商品不存在");
        }
        JsonObject o = Handler.ok();
        o.addProperty("dealPrice", g.dealPrice);
        o.addProperty("shopCartQty", cartQty(r.state, u, g));
        return o;
    }

    /** The page (body pageIndex) of the goods as {PageIndex, PageCount, DataLine}. */
    static JsonObject pageOfGoods(ShopRequest r, ShopState.User u, List<ShopState.Goods> all) {
        ShopState.Page<ShopState.Goods> page = r.state.page(all, r.integer("pageIndex", 1));
        JsonArray rows = new JsonArray();
        for (ShopState.Goods g : page.rows) {
            rows.add(goodsRow(r.state, u, g));
        }
        return Handler.page(page, rows);
    }

    /** HuoYuanGoodsItem / Bean_SearchGoodsItem. */
    static JsonObject goodsRow(ShopState state, ShopState.User u, ShopState.Goods g) {
        JsonObject row = new JsonObject();
        row.addProperty("itemId", g.itemId);
        row.addProperty("imageUrlFull", g.imageUrl);
        row.addProperty("itemName", g.itemName);
        row.addProperty("hasSpec", "N");
        row.addProperty("specType", 0);
        row.addProperty("minPrice", g.dealPrice);
        row.addProperty("maxPrice", g.dealPrice);
        row.addProperty("dealPrice", g.dealPrice);
        row.addProperty("shopCartQty", cartQty(state, u, g));
        return row;
    }

    static int cartQty(ShopState state, ShopState.User u, ShopState.Goods g) {
        ShopState.CartLine line = state.cartLineOf(u, g.itemId);
        return line == null ? 0 : line.quantity;
    }
}
