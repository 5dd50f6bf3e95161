package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Answers one POST path: the request's JSON body in, the answer's JSON out
 * (field names as the app's Request_* / Response_* beans).
 */
public interface Handler {

    /** ResultInt for wrong input. */
    int WRONG_INPUT = 1;
    /** ResultInt when the tokenId header names no logged-in user. */
    int NOT_LOGGED_IN = 2;

    JsonObject handle(ShopRequest request);

    /** A success answer (ResultInt 0); add the bean's fields to it. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ResultInt", 0);
        o.addProperty("ResultString", "成功");
        return o;
    }

    /** A failure answer. */
    static JsonObject fail(int resultInt, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultInt", resultInt);
        o.addProperty("ResultString", message);
        return o;
    }

    static JsonObject fail(String message) {
        return fail(WRONG_INPUT, message);
    }

    /** A success answer with one page of a list: {PageIndex, PageCount, DataLine: rows}. */
    static JsonObject page(ShopState.Page<?> page, JsonArray rows) {
        JsonObject o = ok();
        o.addProperty("PageIndex", page.pageIndex);
        o.addProperty("PageCount", page.pageCount);
        o.add("DataLine", rows);
        return o;
    }

    /** A handler that needs the logged-in user. */
    interface UserHandler {
        JsonObject handle(ShopRequest request, ShopState.User user);
    }

    /** Runs h with the tokenId's user, or answers NOT_LOGGED_IN. */
    static Handler user(UserHandler h) {
        return r -> {
            ShopState.User u = r.user();
            return u == null ? fail(NOT_LOGGED_IN, "请先登录") : h.handle(r, u);
        };
    }
}
