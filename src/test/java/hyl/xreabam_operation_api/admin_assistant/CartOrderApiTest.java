package hyl.xreabam_operation_api.admin_assistant;

import static com.talvonia.adminassistant.ui.CartTestSupport.BISCUIT;
import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_ConsigneeInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_deliveryDates;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GiftsList;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_zijin_mx;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_list;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_submit_order;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_weinxin;

/** Cart, checkout, orders and payment through AdminAssistant_API against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderApiTest extends ApiTestSupport {

    private static final String APPLE_JUICE = "6900000000042"; // stock 0

    @Before
    public void logInFirst() {
        logIn();
    }

    /** Sets the goods' cart quantity, selected, as the cart screen does. */
    private void putInCart(String itemId, long quantity) {
        ok(a -> apii.editGWCGoodItem(activity, "N", "Y", itemId, null, quantity, null, null, a));
    }

    /** Confirms the selected cart lines and submits them to the default address, as PayTypeActivity does. */
    private Response_submit_order submit(String payType) {
        Response_confirm_order_gwc c = ok(a -> apii.confirmOrderGWC(activity, "shsm", 0, null, null, null, null, null, a));
        Bean_ConsigneeInfo to = c.consigneeInfo;
        Bean_deliveryDates day = c.deliveryDates.get(0);
        return ok(a -> apii.submitOrder(activity, "shsm", 0, to.consignee, to.consiPhone, to.conAddress, "", null, null,
                payType, null, null, null, c.payMoney, day.lineId, day.dateValue, to.addressId, to.conCode, 0, null, null, a));
    }

    private static Map<String, Integer> lines(Object... itemIdAndQty) {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < itemIdAndQty.length; i += 2) {
            map.put((String) itemIdAndQty[i], (Integer) itemIdAndQty[i + 1]);
        }
        return map;
    }

    @Test
    public void cartAddChangeQuantityGiftSelectAllAndDelete() {
        putInCart(COLA, 5);
        putInCart(BISCUIT, 2);
        putInCart(BISCUIT, 3);
        assertEquals(lines(COLA, 5, BISCUIT, 3), server.cartLines(USER));

        Response_GWC_List cart = ok(a -> apii.getGWCList(activity, "A", null, a));
        assertEquals(5 * 48.0 + 3 * 35.5, cart.ySelMoney, 0.001);
        assertEquals("all", cart.selStatus);
        String colaLine = cart.DataLine.get(0).id;

        Response_GiftsList gifts = ok(a -> apii.giftsList(activity, colaLine, a));
        assertEquals("Y", gifts.gifts.get(0).isAvailable);
        ok(a -> apii.addGift(activity, colaLine, gifts.gifts.get(0).pid, a));
        Response_GWC_List withGift = ok(a -> apii.getGWCList(activity, "A", null, a));
        assertEquals(gifts.gifts.get(0).itemName, withGift.DataLine.get(0).items.get(0).itemName);

        ok(a -> apii.changeGWCAllIsSelect(activity, "N", a));
        assertFalse(server.cartLineSelected(USER, COLA));
        assertFalse(server.cartLineSelected(USER, BISCUIT));

        ok(a -> apii.delGWC(activity, "N", Collections.singletonList(colaLine), a));
        assertEquals(lines(BISCUIT, 3), server.cartLines(USER));
    }

    @Test
    public void confirmSubmitAndPayFromTheBalance_balanceOrderAndFundDetailsChange() {
        putInCart(COLA, 2);
        Response_submit_order order = submit("AccountPay");
        assertEquals(96.0, order.payAmount, 0.001);
        assertEquals("NP", server.orderStatus(order.orderNo));
        assertEquals(98, server.stock(COLA));
        assertTrue(server.cartLines(USER).isEmpty());

        ok(a -> apii.pay(activity, order.orderId, order.orderType, "AccountPay", order.payAmount, null, a));
        assertEquals(473.5, server.balance(USER), 0.001);
        assertEquals("NA", server.orderStatus(order.orderNo));
        assertEquals("YP", server.payStatus(order.orderNo));

        Response_user_info account = ok(a -> apii.userInfo(activity, a));
        assertEquals(473.5, account.userInfo.usableTotal, 0.001);
        Response_zijin_mx funds = ok(a -> apii.zijinMX(activity, 1, null, null, a));
        assertEquals(4, funds.Data.size());
        assertEquals(-96.0, funds.Data.get(0).PriceTotal, 0.001);
        assertEquals(473.5, funds.Data.get(0).Balance, 0.001);
    }

    @Test
    public void weChatPaidOrderStaysUnpaidUntilThePaymentIsMarkedPaid() {
        putInCart(BISCUIT, 2);
        Response_submit_order order = submit("WXPAY");
        Response_pay_weinxin wx = ok(a -> apii.pay_weinxin(activity, order.orderId, order.orderType, order.payAmount, a));
        assertNotNull(wx.signInfo.prepayid);

        Response_order_detail unpaid = ok(a -> apii.orderDetail(activity, order.orderId, a));
        assertEquals("NP", unpaid.order.payStatus);
        assertEquals("NP", unpaid.order.orderStatus);
        assertEquals(569.5, server.balance(USER), 0.001);

        assertTrue(server.markPaid(wx.tradeNo));
        Response_order_detail paid = ok(a -> apii.orderDetail(activity, order.orderId, a));
        assertEquals("YP", paid.order.payStatus);
        assertEquals("NA", paid.order.orderStatus);
        assertEquals(569.5, server.balance(USER), 0.001);
    }

    @Test
    public void ordersByStatusDetailConfirmReceiptRebuyAndCancel() {
        Response_order_list shipped = ok(a -> apii.orderList(activity, 1, "YD", a));
        assertEquals(1, shipped.DataLine.size());
        String orderId = shipped.DataLine.get(0).orderId;
        Response_order_detail detail = ok(a -> apii.orderDetail(activity, orderId, a));
        assertEquals(shipped.DataLine.get(0).orderNo, detail.order.orderNo);
        assertEquals(2, detail.order.orderItems.size());

        ok(a -> apii.sureToTake(activity, orderId, null, a));
        assertEquals("YF", server.orderStatus(orderId));

        ok(a -> apii.reBuy(activity, orderId, a));
        assertEquals(lines(COLA, 4, BISCUIT, 3), server.cartLines(USER));

        Response_submit_order order = submit(null);
        assertEquals(96, server.stock(COLA));
        Response_order_list unpaid = ok(a -> apii.orderList(activity, 1, "NP", a));
        assertEquals(order.orderId, unpaid.DataLine.get(0).orderId);
        ok(a -> apii.cancelOrder(activity, order.orderId, null, a));
        assertEquals("YC", server.orderStatus(order.orderId));
        assertEquals(100, server.stock(COLA));
    }

    @Test
    public void cartRules_stockLimitsQuantity_giftNeedsThePlanQuantity_checkoutNeedsSelectedLines() {
        String outOfStock = fails(a -> apii.editGWCGoodItem(activity, "N", "Y", APPLE_JUICE, null, 1, null, null, a));
        assertTrue(outOfStock, outOfStock.contains("库存不足"));
        putInCart(COLA, 4);
        assertTrue(fails(a -> apii.editGWCGoodItem(activity, "N", "Y", COLA, null, 101, null, null, a)).contains("库存不足"));
        assertEquals(lines(COLA, 4), server.cartLines(USER));

        Response_GWC_List cart = ok(a -> apii.getGWCList(activity, "A", null, a));
        String colaLine = cart.DataLine.get(0).id;
        assertEquals("不满足条件领取此赠品", fails(a -> apii.addGift(activity, colaLine, "G1011", a)));

        putInCart(COLA, 0);
        assertTrue(server.cartLines(USER).isEmpty());
        assertEquals("没有选中的商品",
                fails(a -> apii.confirmOrderGWC(activity, "shsm", 0, null, null, null, null, null, a)));
    }

    @Test
    public void orderRules_addressNeeded_balanceMustCoverThePay_paidOrdersCannotBeCancelled_receiptOnlyWhenShipped() {
        putInCart(COLA, 2);
        assertEquals("请选择收货地址", fails(a -> apii.submitOrder(activity, "shsm", 0, "张三", "13800000000", "x", "",
                null, null, "AccountPay", null, null, null, 96, "D1", "2030-01-01", null, null, 0, null, null, a)));
        assertEquals(2, server.orderNos(USER).size());

        Response_submit_order order = submit("AccountPay");
        server.setBalance(USER, 50);
        assertEquals("账户余额不足",
                fails(a -> apii.pay(activity, order.orderId, order.orderType, "AccountPay", order.payAmount, null, a)));
        assertEquals(50, server.balance(USER), 0.001);
        assertEquals("NP", server.payStatus(order.orderId));

        server.setBalance(USER, 500);
        ok(a -> apii.pay(activity, order.orderId, order.orderType, "AccountPay", order.payAmount, null, a));
        assertEquals("订单已支付",
                fails(a -> apii.pay(activity, order.orderId, order.orderType, "AccountPay", order.payAmount, null, a)));
        assertEquals(404, server.balance(USER), 0.001);
        assertEquals("只有待付款的订单可以取消", fails(a -> apii.cancelOrder(activity, order.orderId, null, a)));
        assertEquals("订单尚未发货, 不能确认收货", fails(a -> apii.sureToTake(activity, order.orderId, null, a)));
        assertEquals("NA", server.orderStatus(order.orderId));
        assertEquals(98, server.stock(COLA));
    }
}
