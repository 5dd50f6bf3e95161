package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Order paths /app/Order/*: submit (the selected cart lines become an unpaid order NP, their
 * stock is taken and they leave the cart), list by status (paged, newest first), detail,
 * cancel (only unpaid; stock comes back), confirm receipt (only shipped, YD -> YF), rebuy.
 */
public class OrderModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Order/Submit", Handler.user(OrderModule::submit));
        routes.put("/app/Order/List", Handler.user(OrderModule::list));
        routes.put("/app/Order/Detail", Handler.user(OrderModule::detail));
        routes.put("/app/Order/Cancel", Handler.user(OrderModule::cancel));
        routes.put("/app/Order/ConfirmReceipt", Handler.user(OrderModule::confirmReceipt));
        routes.put("/app/Order/ReBuy", Handler.user(OrderModule::reBuy));
    }

    /** Request_submit_order -> {orderNo, orderId, orderType, payAmount}. */
    static JsonObject submit(ShopRequest r, ShopState.User u) {
        CartModule.Checkout c = CartModule.checkout(r.state, u, r.str("planId"), r.str("pid"));
        if (c.error != null) {
            return Handler.fail(c.error);
        }
        ShopState.Address a = AddressModule.find(u, r.str("addressId"));
        if (a == null) {
            return Handler.fail("请选择收货地址");
        }
        if (r.str("deliveryDate").isEmpty()) {
            return Handler.fail("请选择送货日期");
        }
        String payType = r.str("payType");
        if (!payType.isEmpty() && !payType.equals("AccountPay") && !payType.equals("WXPAY") && !payType.equals("AliPay")) {
            return Handler.fail("不支持的支付方式: " + payType);
        }
        ShopState.Order o = r.state.newOrder(u, ShopState.now());
        o.consignee = r.str("consignee").isEmpty() ? a.consignee : r.str("consignee");
        o.consiPhone = r.str("consiPhone").isEmpty() ? a.consiPhone : r.str("consiPhone");
        o.conAddress = r.str("conAddress").isEmpty()
                ? a.provinceName + a.cityName + a.regionName + a.conAddress : r.str("conAddress");
        o.remark = r.str("remark");
        o.deliveryDate = r.str("deliveryDate");
        for (CartModule.LineCalc lc : c.lines) {
            o.lines.add(ShopState.goodsLine(lc.goods, lc.line.quantity, ShopState.round2(lc.money - lc.promotion)));
            if (lc.gift != null) {
                o.lines.add(ShopState.giftLine(lc.gift));
            }
            lc.goods.stock -= lc.line.quantity;
            u.cart.remove(lc.line);
        }
        if (c.orderGift != null) {
            o.lines.add(ShopState.giftLine(c.orderGift));
        }
        o.orderPlan = c.planOk ? c.plan.planTitle : "";
        o.totalMoney = c.money;
        o.preferentialMoney = ShopState.round2(c.linePromotion + c.orderPromotion);
        o.payMoney = c.payMoney;
        JsonObject answer = Handler.ok();
        answer.addProperty("orderNo", o.orderNo);
        answer.addProperty("orderId", o.orderId);
        answer.addProperty("orderType", o.orderType);
        answer.addProperty("payAmount", o.payMoney);
        return answer;
    }

    /** {pageIndex, orderStatus (absent: all)} -> {PageIndex, PageCount, DataLine}. */
    static JsonObject list(ShopRequest r, ShopState.User u) {
        String status = r.str("orderStatus");
        List<ShopState.Order> mine = new ArrayList<>();
        for (int i = r.state.orders.size() - 1; i >= 0; i--) {
            ShopState.Order o = r.state.orders.get(i);
            if (o.user == u && (status.isEmpty() || status.equals(o.orderStatus))) {
                mine.add(o);
            }
        }
        ShopState.Page<ShopState.Order> page = r.state.page(mine, r.integer("pageIndex", 1));
        JsonArray rows = new JsonArray();
        for (ShopState.Order o : page.rows) {
            JsonObject row = new JsonObject();
            row.addProperty("orderId", o.orderId);
            row.addProperty("orderNo", o.orderNo);
            row.addProperty("orderDate", o.orderDate);
            row.addProperty("totalQuantity", totalQuantity(o));
            row.addProperty("realMoney", o.payMoney);
            row.addProperty("totalMoney", o.totalMoney);
            row.addProperty("orderStatusName", r.state.statusName(o.orderStatus));
            row.addProperty("orderStatus", o.orderStatus);
            row.add("itemList", items(o));
            rows.add(row);
        }
        return Handler.page(page, rows);
    }

    /** {orderId} -> {order: Order_Detail}. */
    static JsonObject detail(ShopRequest r, ShopState.User u) {
        ShopState.Order o = mine(r, u);
        if (o == null) {
            return Handler.fail("订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("orderDate", o.orderDate);
        d.addProperty("totalQuantity", totalQuantity(o));
        int kinds = 0;
        for (ShopState.OrderLine l : o.lines) {
            kinds += "Gift".equals(l.productType) ? 0 : 1;
        }
        d.addProperty("itemQuantity", kinds);
        d.addProperty("totalMoney", o.totalMoney);
        d.addProperty("preferentialMoney", o.preferentialMoney);
        d.addProperty("payStatus", o.payStatus);
        d.addProperty("orderStatus", o.orderStatus);
        d.addProperty("payStatusName", o.isPaid() ? "已付款" : "未付款");
        d.addProperty("orderStatusName", r.state.statusName(o.orderStatus));
        d.addProperty("payMoney", o.payMoney);
        d.addProperty("realTotalMoney", o.payMoney);
        d.addProperty("expressFee", 0.0);
        d.addProperty("consignee", o.consignee);
        d.addProperty("consiPhone", o.consiPhone);
        d.addProperty("conAddress", o.conAddress);
        d.addProperty("remark", o.remark);
        d.addProperty("orderPlan", o.orderPlan);
        d.addProperty("deliveryDate", o.deliveryDate);
        d.add("orderItems", items(o));
        JsonObject answer = Handler.ok();
        answer.add("order", d);
        return answer;
    }

    /** {orderId}: only an unpaid order; its goods go back to stock. */
    static JsonObject cancel(ShopRequest r, ShopState.User u) {
        ShopState.Order o = mine(r, u);
        if (o == null) {
            return Handler.fail("订单不存在");
        }
        if (!"NP".equals(o.orderStatus) || o.isPaid()) {
            return Handler.fail("只有待付款的订单可以取消");
        }
        o.orderStatus = "YC";
        for (ShopState.OrderLine l : o.lines) {
            ShopState.Goods g = r.state.goods.get(l.itemId);
            if (g != null && !"Gift".equals(l.productType)) {
                g.stock += l.quantity;
            }
        }
        return Handler.ok();
    }

    /** {orderId}: a shipped order (YD) becomes finished (YF). */
    static JsonObject confirmReceipt(ShopRequest r, ShopState.User u) {
        ShopState.Order o = mine(r, u);
        if (o == null) {
            return Handler.fail("订单不存在");
        }
        if (!"YD".equals(o.orderStatus)) {
            return Handler.fail("订单尚未发货, 不能确认收货");
        }
        o.orderStatus = "YF";
        return Handler.ok();
    }

    /** {orderId}: adds the order's goods (not gifts) to the cart, selected; fails when stock is short. */
    static JsonObject reBuy(ShopRequest r, ShopState.User u) {
        ShopState.Order o = mine(r, u);
        if (o == null) {
            return Handler.fail("订单不存在");
        }
        for (ShopState.OrderLine l : o.lines) {
            ShopState.Goods g = r.state.goods.get(l.itemId);
            if (g != null && !"Gift".equals(l.productType)
                    && l.quantity + GoodsModule.cartQty(r.state, u, g) > g.stock) {
                return Handler.fail(g.stockShort());
            }
        }
        for (ShopState.OrderLine l : o.lines) {
            ShopState.Goods g = r.state.goods.get(l.itemId);
            if (g == null || "Gift".equals(l.productType)) {
                continue;
            }
            ShopState.CartLine line = r.state.cartLine(u, g.itemId);
            line.quantity += l.quantity;
            line.isSelect = "Y";
        }
        return Handler.ok();
    }

    /** The user's order named by the body's orderId, or null. */
    static ShopState.Order mine(ShopRequest r, ShopState.User u) {
        ShopState.Order o = r.state.order(r.str("orderId"));
        return o != null && o.user == u ? o : null;
    }

    static int totalQuantity(ShopState.Order o) {
        int qty = 0;
        for (ShopState.OrderLine l : o.lines) {
            qty += "Gift".equals(l.productType) ? 0 : l.quantity;
        }
        return qty;
    }

    /** [OrderList_Item] */
    static JsonArray items(ShopState.Order o) {
        JsonArray items = new JsonArray();
        for (ShopState.OrderLine l : o.lines) {
            JsonObject item = new JsonObject();
            item.addProperty("imageUrlFull", l.imageUrl);
            item.addProperty("itemName", l.itemName);
            item.addProperty("productType", l.productType);
            item.addProperty("quantity", l.quantity);
            item.addProperty("realPrice", l.realPrice);
            item.addProperty("realPriceLineTotal", l.lineTotal);
            items.add(item);
        }
        return items;
    }
}
