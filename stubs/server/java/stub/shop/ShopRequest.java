package stub.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One POST as a handler sees it: the JSON body, the tokenId header, the server's base URL
 * (as the request reached it) and the shared state.
 */
public class ShopRequest {

    public final JsonObject body;
    public final String tokenId;
    public final String baseUrl;
    public final ShopState state;

    public ShopRequest(JsonObject body, String tokenId, String baseUrl, ShopState state) {
        this.body = body;
        this.tokenId = tokenId;
        this.baseUrl = baseUrl;
        this.state = state;
    }

    /** A body field as a string; "" when absent or null. */
    public String str(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A body field as an int; def when absent, null or not a number. */
    public int integer(String name, int def) {
        try {
            return str(name).isEmpty() ? def : (int) Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A body field as a number; 0 when absent, null or not a number. */
    public double number(String name) {
        try {
            return str(name).isEmpty() ? 0 : Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A body field holding a JSON array of strings; empty when absent. */
    public List<String> strings(String name) {
        List<String> list = new ArrayList<>();
        JsonElement e = body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                list.add(s.getAsString());
            }
        }
        return list;
    }

    /** The logged-in user named by the tokenId header, or null. */
    public ShopState.User user() {
        return state.userByToken(tokenId);
    }
}
