package app.common.core.framework.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON to and from objects, with Gson. */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** The object the text describes, or null when the text is empty or not valid JSON for it. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The boolean under key in json, or defaultValue when it is absent or not a boolean. */
    public static boolean getBoolean(com.alibaba.fastjson.JSONObject json, String key, boolean defaultValue) {
        try {
            Boolean value = json.getBoolean(key);
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
