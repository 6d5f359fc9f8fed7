package common.base.android.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads values and lists of business objects out of org.json objects. Each object of a list is
 * built through its class's public (JSONObject) constructor.
 */
public final class JsonListParser {

    /** The string at key, or null when the key is missing or null. */
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static <T> ArrayList<T> parseList(JSONArray array, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                try {
                    list.add(type.getConstructor(JSONObject.class).newInstance(item));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("can't build " + type.getName(), e);
                }
            }
        }
        return list;
    }

    public static <T> ArrayList<T> parseList(JSONObject json, String key, Class<T> type) {
        return parseList(json.optJSONArray(key), type);
    }

    public static <T> List<T> getList(JSONObject json, String key, Class<T> type) {
        return parseList(json, key, type);
    }

    public static List<String> getStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
