/*
 * Converts between objects and JSON with one shared Gson. jsonFilterNull parses the text to a
 * tree, strips null members recursively with removeNull, then binds the tree to a class, so fields
 * whose JSON value was null keep their initializer values. jsonFilterNull and jsonToListX log any
 * error and return null instead of throwing.
 */
package hyl.xsdk.sdk.api.android.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hyl.xsdk.sdk.api.android.utils.L;

/**
 * json工具 (Gson)
 */
public class XJsonUtils {

    /**
     * Gson instances are thread-safe, so this one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    /**
     * 对象转json
     */
    public static String obj2String(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * json转对象; 解析失败时抛出 JsonSyntaxException
     */
    public static <T> T json2Obj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * json转对象, 去掉值为null的字段(对象中保留字段的默认值);
     * json为空或解析失败时返回null
     */
    public static <T> T jsonFilterNull(String json, Class<T> cls) {
        try {
            // A null json throws and an empty one parses to JsonNull; either way the method ends
            // up returning null.
            JsonElement element = JsonParser.parseString(json);
            removeNull(element);
            return gson.fromJson(element, cls);
        } catch (Exception e) {
            L.sdk(e);
            return null;
        }
    }

    private static void removeNull(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            // Keys are collected first and removed after the loop, because removing from entrySet
            // while iterating throws ConcurrentModificationException.
            List<String> nullKeys = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                // Null object members are removed and other values are recursed into. Nulls inside
                // arrays stay, so [1,null] is unchanged.
                if (entry.getValue().isJsonNull()) {
                    nullKeys.add(entry.getKey());
                } else {
                    removeNull(entry.getValue());
                }
            }
            for (String key : nullKeys) {
                obj.remove(key);
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                removeNull(item);
            }
        }
    }

    /**
     * json数组转List; 解析失败时返回null
     */
    public static <T> List<T> jsonToListX(String json, Class<T> cls) {
        try {
            // TypeToken builds List<cls> at runtime so Gson creates cls elements rather than maps.
            // For example, "[{...}]" with User.class gives a List<User>.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            L.sdk(e);
            return null;
        }
    }
}
