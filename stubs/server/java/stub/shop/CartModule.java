package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cart (进货单) paths /app/ShopCart/*: list with totals of the selected lines, edit quantity and
 * selection (limited by stock), select all, delete, gifts of a line's buyGive plan, and the
 * order confirmation computed from the selected lines (order plans, gift, delivery dates).
 */
public class CartModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/ShopCart/List", Handler.user(CartModule::list));
        routes.put("/app/ShopCart/Edit", Handler.user(CartModule::edit));
        routes.put("/app/ShopCart/SelectAll", Handler.user(CartModule::selectAll));
        routes.put("/app/ShopCart/Delete", Handler.user(CartModule::delete));
        routes.put("/app/ShopCart/GiftList", Handler.user(CartModule::giftList));
        routes.put("/app/ShopCart/AddGift", Handler.user(CartModule::addGift));
        routes.put("/app/ShopCart/ConfirmOrder", Handler.user(CartModule::confirmOrder));
    }

    /** A cart line with its goods, money and item plan. */
    static class LineCalc {
        ShopState.CartLine line;
        ShopState.Goods goods;
        ShopState.Plan plan;
        /** The plan's quantity is reached. */
        boolean planOk;
        double money;
        double promotion;
        /** The chosen gift of a reached buyGive plan, or null. */
        ShopState.Gift gift;
    }

    static LineCalc calc(ShopState s, ShopState.CartLine line) {
        LineCalc c = new LineCalc();
        c.line = line;
        c.goods = s.goods.get(line.itemId);
        c.plan = s.planOf(c.goods);
        c.planOk = c.plan != null && line.quantity >= c.plan.min;
        c.money = ShopState.round2(line.quantity * c.goods.dealPrice);
        if (c.planOk && "buyDown".equals(c.plan.sptype)) {
            c.promotion = c.plan.promotionPrice;
        }
        if (c.planOk && "buyGive".equals(c.plan.sptype) && line.giftPid != null) {
            c.gift = c.plan.gift(line.giftPid);
        }
        return c;
    }

    /** The checkout of the selected lines with an order plan and gift; error set when it can't be. */
    static class Checkout {
        String error;
        final List<LineCalc> lines = new ArrayList<>();
        int qty;
        double money;
        double linePromotion;
        /** Goods money after the line price cuts. */
        double goodsMoney;
        ShopState.Plan plan;
        boolean planOk;
        ShopState.Gift orderGift;
        double orderPromotion;
        double payMoney;
    }

    /** planId empty: the first order plan the goods money reaches (or none). */
    static Checkout checkout(ShopState s, ShopState.User u, String planId, String pid) {
        Checkout c = new Checkout();
        for (ShopState.CartLine line : u.cart) {
            if ("Y".equals(line.isSelect)) {
                LineCalc lc = calc(s, line);
                if (line.quantity > lc.goods.stock) {
                    c.error = lc.goods.stockShort();
                    return c;
                }
                c.lines.add(lc);
                c.qty += line.quantity;
                c.money += lc.money;
                c.linePromotion += lc.promotion;
            }
        }
        if (c.lines.isEmpty()) {
            c.error = "没有选中的商品";
            return c;
        }
        c.money = ShopState.round2(c.money);
        c.goodsMoney = ShopState.round2(c.money - c.linePromotion);
        if (planId.isEmpty()) {
            for (ShopState.Plan p : s.orderPlans) {
                if (c.goodsMoney >= p.min) {
                    c.plan = p;
                    break;
                }
            }
        } else {
            for (ShopState.Plan p : s.orderPlans) {
                if (p.planId.equals(planId)) {
                    c.plan = p;
                }
            }
            if (c.plan == null) {
                c.error = "优惠方案不存在";
                return c;
            }
        }
        c.planOk = c.plan != null && c.goodsMoney >= c.plan.min;
        if (!pid.isEmpty()) {
            ShopState.Gift gift = c.plan == null ? null : c.plan.gift(pid);
            if (gift == null) {
                c.error = "赠品不存在";
                return c;
            }
            if (c.planOk && "orderGive".equals(c.plan.sptype)) {
                c.orderGift = gift;
            }
        }
        if (c.planOk && "orderDown".equals(c.plan.sptype)) {
            c.orderPromotion = c.plan.promotionPrice;
        }
        c.payMoney = ShopState.round2(c.goodsMoney - c.orderPromotion);
        return c;
    }

    /** {listType} -> Response_GWC_List: every line, totals of the selected ones. */
    static JsonObject list(ShopRequest r, ShopState.User u) {
        JsonArray rows = new JsonArray();
        int totalQty = 0;
        int selQty = 0;
        int selLines = 0;
        double selMoney = 0;
        double selPromotion = 0;
        for (ShopState.CartLine line : u.cart) {
            LineCalc c = calc(r.state, line);
            rows.add(lineRow(c));
            totalQty += line.quantity;
            if ("Y".equals(line.isSelect)) {
                selLines++;
                selQty += line.quantity;
                selMoney += c.money;
                selPromotion += c.promotion;
            }
        }
        JsonObject o = Handler.ok();
        o.addProperty("selStatus", selLines == 0 ? "none" : selLines == u.cart.size() ? "all" : "part");
        o.addProperty("ySelQty", selQty);
        o.addProperty("totalQty", totalQty);
        o.addProperty("ySelMoney", ShopState.round2(selMoney));
        o.addProperty("ySelPromotionMoney", ShopState.round2(selPromotion));
        o.addProperty("ySelRealMoney", ShopState.round2(selMoney - selPromotion));
        o.add("DataLine", rows);
        return o;
    }

    /** Bean_GWC_ListItem_shopCart */
    static JsonObject lineRow(LineCalc c) {
        JsonObject row = new JsonObject();
        row.addProperty("id", c.line.id);
        row.addProperty("itemId", c.goods.itemId);
        row.addProperty("isSelect", c.line.isSelect);
        row.addProperty("sptype", c.plan == null ? "" : c.plan.sptype);
        row.addProperty("sptypeName", c.plan == null ? "" : c.plan.sptypeName);
        row.addProperty("planTitle", c.plan == null ? "" : c.plan.planTitle);
        row.addProperty("planStatus", c.planOk ? "Y" : "N");
        row.addProperty("headImageFull", c.goods.imageUrl);
        row.addProperty("itemName", c.goods.itemName);
        row.addProperty("quantity", c.line.quantity);
        row.addProperty("dealPrice", c.goods.dealPrice);
        row.addProperty("salePrice", c.goods.salePrice);
        row.addProperty("totalMoney", c.money);
        row.addProperty("promotionPrice", c.promotion);
        JsonArray items = new JsonArray();
        if (c.gift != null) {
            JsonObject gift = new JsonObject();
            gift.addProperty("id", c.line.giftLineId);
            gift.addProperty("itemName", c.gift.itemName);
            gift.addProperty("productTypeName", c.gift.tagName);
            gift.addProperty("headImageFull", c.gift.imageUrl);
            gift.addProperty("dealPrice", c.gift.salePrice);
            gift.addProperty("quantity", c.gift.quantity);
            items.add(gift);
        }
        row.add("items", items);
        return row;
    }

    /**
     * {isAdd ("Y": add quantity, else set it), isSelect, itemId, quantity}: adds the goods to the
     * cart when absent; quantity 0 removes the line; more than the stock fails.
     */
    static JsonObject edit(ShopRequest r, ShopState.User u) {
        ShopState.Goods g = r.state.goods.get(r.str("itemId"));
        if (g == null) {
            return Handler.fail("商品不存在");
        }
        ShopState.CartLine line = r.state.cartLineOf(u, g.itemId);
        long quantity = (long) r.number("quantity");
        if ("Y".equals(r.str("isAdd")) && line != null) {
            quantity += line.quantity;
        }
        if (quantity < 0) {
            return Handler.fail("数量不能小于0");
        }
        if (quantity > g.stock) {
            return Handler.fail(g.stockShort());
        }
        if (quantity == 0) {
            u.cart.remove(line);
            return Handler.ok();
        }
        line = r.state.cartLine(u, g.itemId);
        line.quantity = (int) quantity;
        String isSelect = r.str("isSelect");
        if (isSelect.equals("Y") || isSelect.equals("N")) {
            line.isSelect = isSelect;
        }
        return Handler.ok();
    }

    /** {isSelect Y/N}: every line. */
    static JsonObject selectAll(ShopRequest r, ShopState.User u) {
        String isSelect = r.str("isSelect");
        if (!isSelect.equals("Y") && !isSelect.equals("N")) {
            return Handler.fail("isSelect 应为 Y 或 N");
        }
        for (ShopState.CartLine line : u.cart) {
            line.isSelect = isSelect;
        }
        return Handler.ok();
    }

    /** {isAll "Y"} empties the cart; else ids: cart line ids (removed) or gift row ids (gift dropped). */
    static JsonObject delete(ShopRequest r, ShopState.User u) {
        if ("Y".equals(r.str("isAll"))) {
            u.cart.clear();
            return Handler.ok();
        }
        List<String> ids = r.strings("ids");
        if (ids.isEmpty()) {
            return Handler.fail("请选择商品");
        }
        int found = 0;
        for (Iterator<ShopState.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            ShopState.CartLine line = it.next();
            if (ids.contains(line.id)) {
                it.remove();
                found++;
            } else if (line.giftLineId != null && ids.contains(line.giftLineId)) {
                line.giftPid = null;
                line.giftLineId = null;
                found++;
            }
        }
        return found == 0 ? Handler.fail("进货单中没有这些商品") : Handler.ok();
    }

    /** {id (cart line)} -> {gifts} of the line's buyGive plan. */
    static JsonObject giftList(ShopRequest r, ShopState.User u) {
        ShopState.CartLine line = lineById(u, r.str("id"));
        if (line == null) {
            return Handler.fail("进货单中没有此商品");
        }
        LineCalc c = calc(r.state, line);
        JsonArray gifts = new JsonArray();
        if (c.plan != null && "buyGive".equals(c.plan.sptype)) {
            for (ShopState.Gift gift : c.plan.gifts) {
                JsonObject row = giftRow(gift, c.planOk, gift.pid.equals(line.giftPid));
                gifts.add(row);
            }
        }
        JsonObject o = Handler.ok();
        o.add("gifts", gifts);
        return o;
    }

    /** {id (cart line), pid}: chooses the gift when the line's plan quantity is reached. */
    static JsonObject addGift(ShopRequest r, ShopState.User u) {
        ShopState.CartLine line = lineById(u, r.str("id"));
        if (line == null) {
            return Handler.fail("进货单中没有此商品");
        }
        LineCalc c = calc(r.state, line);
        ShopState.Gift gift = c.plan == null || !"buyGive".equals(c.plan.sptype) ? null : c.plan.gift(r.str("pid"));
        if (gift == null) {
            return Handler.fail("赠品不存在");
        }
        if (!c.planOk) {
            return Handler.fail("不满足条件领取此赠品");
        }
        line.giftPid = gift.pid;
        line.giftLineId = r.state.nextId("G");
        return Handler.ok();
    }

    /** {deliveryType, planId, pid, deliveryDate} -> Response_confirm_order_gwc for the selected lines. */
    static JsonObject confirmOrder(ShopRequest r, ShopState.User u) {
        Checkout c = checkout(r.state, u, r.str("planId"), r.str("pid"));
        if (c.error != null) {
            return Handler.fail(c.error);
        }
        JsonObject o = Handler.ok();
        ShopState.Address a = r.state.defaultAddress(u);
        if (a != null) {
            o.add("consigneeInfo", AddressModule.consigneeInfo(a));
        }
        JsonArray plans = new JsonArray();
        for (ShopState.Plan p : r.state.orderPlans) {
            JsonObject plan = planRow(p, p == c.plan, c.goodsMoney >= p.min, c.orderGift);
            plans.add(plan);
            if (p == c.plan) {
                o.add("currentPlan", plan.deepCopy());
            }
        }
        o.add("orderPlans", plans);
        o.add("deliveryDates", deliveryDates());
        if (c.orderGift != null) {
            o.addProperty("pid", c.orderGift.pid);
        }
        o.addProperty("payMoney", c.payMoney);
        o.addProperty("needPay", c.payMoney > 0 ? "Y" : "N");
        o.addProperty("expressFee", 0.0);
        o.addProperty("ySelQty", c.qty);
        o.addProperty("ySelItemNum", c.lines.size());
        o.addProperty("shopCartMoney", c.goodsMoney);
        o.addProperty("usableTotal", u.balance);
        o.addProperty("usableTotalSubtract", 0.0); // the balance is only taken when the order is paid by it (PayModule)
        o.addProperty("sendRequest", ""); // the remark comes with the submit; none is kept before it
        return o;
    }

    /** Bean_Plan */
    static JsonObject planRow(ShopState.Plan p, boolean current, boolean available, ShopState.Gift chosen) {
        JsonObject plan = new JsonObject();
        plan.addProperty("planId", p.planId);
        JsonArray items = new JsonArray();
        for (ShopState.Gift gift : p.gifts) {
            items.add(giftRow(gift, available, current && gift == chosen));
        }
        plan.add("items", items);
        plan.addProperty("isCurrent", current ? "Y" : "N");
        plan.addProperty("planTitle", p.planTitle);
        plan.addProperty("sptype", p.sptype);
        plan.addProperty("sptypeName", p.sptypeName);
        plan.addProperty("isAvailable", available ? "Y" : "N");
        plan.addProperty("promotionPrice", p.promotionPrice);
        return plan;
    }

    /** Bean_Gifts / Bean_Plan_items */
    static JsonObject giftRow(ShopState.Gift gift, boolean available, boolean current) {
        JsonObject row = new JsonObject();
        row.addProperty("pid", gift.pid);
        row.addProperty("tagName", gift.tagName);
        row.addProperty("title", gift.title);
        row.addProperty("itemName", gift.itemName);
        row.addProperty("imageUrl", gift.imageUrl);
        row.addProperty("salePrice", gift.salePrice);
        row.addProperty("quantity", gift.quantity);
        row.addProperty("isAvailable", available ? "Y" : "N");
        row.addProperty("isCurrent", current ? "Y" : "N");
        return row;
    }

    /** The next three days: {dateName, lineId, dateValue (yyyy-MM-dd)}. */
    static JsonArray deliveryDates() {
        JsonArray dates = new JsonArray();
        String[] names = {"明天", "后天", "大后天"};
        for (int i = 0; i < names.length; i++) {
            LocalDate day = LocalDate.now().plusDays(i + 1);
            JsonObject d = new JsonObject();
            d.addProperty("dateName", names[i] + " " + day);
            d.addProperty("lineId", "D" + (i + 1));
            d.addProperty("dateValue", day.toString());
            dates.add(d);
        }
        return dates;
    }

    static ShopState.CartLine lineById(ShopState.User u, String id) {
        for (ShopState.CartLine line : u.cart) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }
}
