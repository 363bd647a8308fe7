/*
 * Reads typed fields from Gson JsonObject and org.json JSONObject trees, and converts between JSON
 * text and objects through one shared Gson instance. Each method falls back to a default, false,
 * "" or null when the object, key or conversion is missing or fails, and prints any exception
 * instead of throwing it. parseList builds a List<T> type at run time with ListParameterizedType
 * so that Gson knows the element class despite erasure.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Gson instances are thread-safe, so this single instance serves every call.
     */
    private static Gson gson = new Gson();

    /**
     * 从JsonObject读取bool
     */
    public static boolean getBoolean(JsonObject obj, String key) {
        if (obj == null) {
            return false;
        }
        try {
            JsonElement element = obj.get(key);
            // A JSON null element throws inside getAsBoolean and ends in false. A string value
            // goes through Boolean parsing, so "yes" also gives false.
            return element != null ? element.getAsBoolean() : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 从JsonObject读取int，如果为空使用默认值0
     */
    public static int getInt(JsonObject obj, String key) {
        return getInt(obj, key, 0);
    }

    /**
     * 从JsonObject读取int，如果为空使用默认值
     */
    public static int getInt(JsonObject obj, String key, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            JsonElement element = obj.get(key);
            // The number 12.5 truncates to 12 and the string "12" converts to 12, but the strings
            // "12.5" or "abc" throw and yield defaultValue.
            return element != null ? element.getAsInt() : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 从JSONObject读取String，如果为空默认为""
     */
    public static String getString(JSONObject obj, String key) {
        if (TextUtils.isEmpty(key) || obj == null) {
            return "";
        }
        try {
            // getString throws for a missing key and converts other types to text, so 5 reads as
            // "5". The fallback here is "", unlike the null default of the JsonObject overload.
            return obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从JsonObject读取String，如果为空默认为null
     */
    public static String getString(JsonObject obj, String key) {
        return getString(obj, key, null);
    }

    /**
     * 从JsonObject读取String，如果为null使用默认值
     */
    public static String getString(JsonObject obj, String key, String defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            JsonElement element = obj.get(key);
            // A JSON null element throws in getAsString and yields defaultValue, just as a missing
            // key does.
            return element != null ? element.getAsString() : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 转为json
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            // A null object gives "", never the text "null" that Gson would write for it.
            return "";
        }
        if (gson != null) {
            try {
                return gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 解析json为JsonObject
     */
    public static JsonObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonObject result = null;
        try {
            JsonParser parser = new JsonParser();
            // Valid JSON that is not an object, such as [1,2], throws in getAsJsonObject and
            // returns null.
            result = parser.parse(json).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json为List<T>
     */
    public static <T> List<T> parseList(String json, Class<T> tClass) {
        if (TextUtils.isEmpty(json) || tClass == null || gson == null) {
            return null;
        }
        try {
            // For tClass Foo.class Gson sees List<Foo> and builds Foo elements; with a raw List it
            // would build generic maps for object elements.
            Type type = new ListParameterizedType<>(tClass);
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> tClass) {
        T result = null;
        if (!TextUtils.isEmpty(json) && tClass != null && gson != null) {
            try {
                // Malformed JSON or a type mismatch is printed and leaves result null.
                result = gson.fromJson(json, tClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same as parseObject.
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        // Returns the same null results as parseObject for empty JSON, a null class or a parse
        // failure.
        return parseObject(json, tClass);
    }

    /**
     * List<T> 的泛型类型，供 Gson 解析列表使用
     */
    public static class ListParameterizedType<T> implements ParameterizedType {

        /**
         * Public and mutable, but read only through getActualTypeArguments.
         */
        public Class<T> elementClass;

        public ListParameterizedType(Class<T> elementClass) {
            this.elementClass = elementClass;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // There is one type argument, matching List's single type parameter.
            return new Type[]{elementClass};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level type, so there is no owner type.
            return null;
        }
    }

}
