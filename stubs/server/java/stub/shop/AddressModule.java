package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Address paths /app/Address/*: list, add/update/delete (reqAction A/U/D), set default.
 * A user with addresses always has exactly one default.
 */
public class AddressModule implements ShopModule {

    @Override
    public void register(Map<String, Handler> routes, ShopState state) {
        routes.put("/app/Address/List", Handler.user(AddressModule::list));
        routes.put("/app/Address/Edit", Handler.user(AddressModule::edit));
        routes.put("/app/Address/SetDefault", Handler.user(AddressModule::setDefault));
    }

    /** {} -> {isEditAddress, DataLine: [Bean_UserAddressListItem]} */
    static JsonObject list(ShopRequest r, ShopState.User u) {
        JsonArray rows = new JsonArray();
        for (ShopState.Address a : u.addresses) {
            JsonObject row = consigneeInfo(a);
            row.addProperty("postcode", a.postcode);
            row.addProperty("isDefault", a.isDefault ? 1 : 0);
            rows.add(row);
        }
        JsonObject o = Handler.ok();
        o.addProperty("isEditAddress", u.isEditAddress);
        o.add("DataLine", rows);
        return o;
    }

    /** {reqAction, addressId, consignee, consiPhone, provinceName, cityName, regionName, conAddress, postcode, isDefault} */
    static JsonObject edit(ShopRequest r, ShopState.User u) {
        if (u.isEditAddress != 1) {
            return Handler.fail("不允许修改收货地址");
        }
        String action = r.str("reqAction");
        if (action.equals("A")) {
            ShopState.Address a = new ShopState.Address();
            String error = fill(r, a);
            if (error != null) {
                return Handler.fail(error);
            }
            a.addressId = r.state.nextId("A");
            a.conCode = a.addressId;
            u.addresses.add(a);
            if (u.addresses.size() == 1 || "Y".equals(r.str("isDefault"))) {
                makeDefault(u, a);
            }
            return Handler.ok();
        }
        ShopState.Address a = find(u, r.str("addressId"));
        if (a == null) {
            return Handler.fail("收货地址不存在");
        }
        if (action.equals("U")) {
            ShopState.Address changed = new ShopState.Address();
            String error = fill(r, changed);
            if (error != null) {
                return Handler.fail(error);
            }
            a.consignee = changed.consignee;
            a.consiPhone = changed.consiPhone;
            a.provinceName = changed.provinceName;
            a.cityName = changed.cityName;
            a.regionName = changed.regionName;
            a.conAddress = changed.conAddress;
            a.postcode = changed.postcode;
            if ("Y".equals(r.str("isDefault"))) {
                makeDefault(u, a);
            }
            return Handler.ok();
        }
        if (action.equals("D")) {
            u.addresses.remove(a);
            if (a.isDefault && !u.addresses.isEmpty()) {
                makeDefault(u, u.addresses.get(0));
            }
            return Handler.ok();
        }
        return Handler.fail("未知的操作: " + action);
    }

    /** {addressId} */
    static JsonObject setDefault(ShopRequest r, ShopState.User u) {
        ShopState.Address a = find(u, r.str("addressId"));
        if (a == null) {
            return Handler.fail("收货地址不存在");
        }
        makeDefault(u, a);
        return Handler.ok();
    }

    /** Copies the request's fields into a; the error message when one that is needed is empty. */
    private static String fill(ShopRequest r, ShopState.Address a) {
        a.consignee = r.str("consignee");
        a.consiPhone = r.str("consiPhone");
        a.provinceName = r.str("provinceName");
        a.cityName = r.str("cityName");
        a.regionName = r.str("regionName");
        a.conAddress = r.str("conAddress");
        a.postcode = r.str("postcode");
        if (a.consignee.isEmpty()) {
            return "请输入收货人";
        }
        if (a.consiPhone.isEmpty()) {
            return "请输入联系电话";
        }
        if (a.conAddress.isEmpty()) {
            return "请输入详细地址";
        }
        return null;
    }

    static void makeDefault(ShopState.User u, ShopState.Address a) {
        for (ShopState.Address other : u.addresses) {
            other.isDefault = other == a;
        }
    }

    static ShopState.Address find(ShopState.User u, String addressId) {
        for (ShopState.Address a : u.addresses) {
            if (a.addressId.equals(addressId)) {
                return a;
            }
        }
        return null;
    }

    /** Bean_ConsigneeInfo (the list rows add postcode and isDefault). */
    static JsonObject consigneeInfo(ShopState.Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("addressId", a.addressId);
        o.addProperty("consignee", a.consignee);
        o.addProperty("consiPhone", a.consiPhone);
        o.addProperty("conCode", a.conCode);
        o.addProperty("provinceName", a.provinceName);
        o.addProperty("cityName", a.cityName);
        o.addProperty("regionName", a.regionName);
        o.addProperty("conAddress", a.conAddress);
        return o;
    }
}
