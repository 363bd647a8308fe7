/*
 * Collects form values under string keys and keeps a JSON object of the ones that count as filled.
 * After every put it tells the registered Callback, if any, whether the form is complete. Callers
 * reach one shared instance through getInstance. Each put updates both the raw map, which decides
 * completeness, and the JSON, which toJson serialises. reset empties both without notifying.
 */
package com.lanlelin.ixlero;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonUtils;

/**
 * dy 表单数据收集，变化时回调是否填写完整
 */
public class IxleroCallback {

    /**
     * Volatile, so the double-checked locking in getInstance does not hand out a partly built
     * instance to another thread.
     */
    private static volatile IxleroCallback instance = null;

    private Callback callback;

    /**
     * Holds only entries with a non-empty key and a filled value; this is what toJson serialises.
     */
    private JSONObject json;
    /**
     * Every put lands here, filled or not, and isComplete reads only this map.
     */
    private final Map<String, Object> values = new HashMap<>();

    private IxleroCallback() {
        // Creates the JSON object, so the puts and toJson work right after construction.
        reset();
    }

    public static IxleroCallback getInstance() {
        if (instance == null) {
            synchronized (IxleroCallback.class) {
                if (instance == null) {
                    instance = new IxleroCallback();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // Stored before the check, so a null value is still recorded and makes isComplete false;
        // an empty value is only kept out of the JSON.
        values.put(key, value);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            notifyChange();
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyChange();
    }

    public void putInt(String key, int value) {
        values.put(key, value);
        // Negative values skip the JSON; -1 is also the value isComplete treats as unfilled.
        if (TextUtils.isEmpty(key) || value < 0) {
            notifyChange();
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyChange();
    }

    public void putList(String key, List<?> value) {
        // A null list is recorded here and makes isComplete false, while an empty list counts as
        // filled for completeness but is left out of the JSON.
        values.put(key, value);
        if (TextUtils.isEmpty(key) || value == null || value.isEmpty()) {
            notifyChange();
            return;
        }
        try {
            // The list goes to JSON text through JsonUtils and is parsed back into a JSONArray, so
            // it nests as an array rather than a string.
            json.put(key, new JSONArray(JsonUtils.toJson(value)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyChange();
    }

    /**
     * The text last put for key, or null when none was put.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean isComplete() {
        // An empty map counts as complete.
        if (values.isEmpty()) {
            return true;
        }
        for (String key : values.keySet()) {
            Object value = values.get(key);
            // Example: putInt("age", -1) keeps this false until another put replaces that key,
            // while putString(key, "") stays complete.
            if (value instanceof Integer && (int) value == -1) {
                return false;
            }
            if(value == null){
                return false;
            }
        }
        return true;
    }

    public String toJson() {
        return json != null ? json.toString() : "";
    }

    public void reset() {
        json = new JSONObject();
        values.clear();
    }

    public void notifyChange() {
        if (callback != null) {
            callback.onChange(isComplete());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onChange(boolean isComplete);
    }
}
