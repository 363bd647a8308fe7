/*
 * A facade over MMKV key-value storage with one overload set per value type. Each getter and
 * putter takes an explicit store, and a shorter overload routes the call to the default store
 * "main". Every method that takes a store treats a null store as a no-op: getters return the given
 * default, null or false, and writes are dropped. getStore opens stores lazily in multi-process
 * mode with an encryption key and caches them by ID in a static map, so initialize must run with
 * the Application before the first store is opened.
 */
package app.util;

import android.app.Application;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Set;

public class MmkvUtils {

    /**
     * 唯一的主要存储器的ID
     */
    private final static String DEFAULT_STORE_ID = "main";
    /**
     * 存储器缓存
     */
    private static HashMap<String, MMKV> storeCache = new HashMap<>(16);

    public static long getLong(MMKV store, String key, long defaultValue) {
        // The default is returned both for a null store and for a key with no value.
        return store != null ? store.getLong(key, defaultValue) : defaultValue;
    }

    public static long getLong(String key) {
        // Goes through the store-and-key overload, which supplies 0 as the default.
        return getLong(getDefaultStore(), key);
    }

    public static long getLong(String key, long defaultValue) {
        return getLong(getDefaultStore(), key, defaultValue);
    }

    /**
     * 获取默认的存储器
     */
    public static MMKV getDefaultStore() {
        // Each key-only overload calls this on every use, so the first one opens "main" and later
        // ones get the cached instance.
        return getStore(DEFAULT_STORE_ID);
    }

    /**
     * 获得存储器
     *
     * @param storeId 存储器ID，不能为空
     */
    public static MMKV getStore(String storeId) {
        // A null or empty ID returns null, which the store-taking overloads turn into their
        // defaults.
        if (TextUtils.isEmpty(storeId)) {
            return null;
        }
        MMKV store = null;
        // If the cache map is null it is rebuilt, and because it is then empty the lookup is
        // skipped.
        if (storeCache == null) {
            storeCache = new HashMap<>(16);
        } else {
            store = storeCache.get(storeId);
        }
        if (store == null) {
            // MULTI_PROCESS_MODE lets several processes of the app share the store file, and
            // getCryptKey supplies the key used to encrypt it, so every process must open an ID
            // with the same key.
            store = MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE, getCryptKey());
            // Caching by ID means later calls for the same ID return this instance without
            // reopening it.
            storeCache.put(storeId, store);
        }
        return store;
    }

    public static <T extends Parcelable> T decodeParcelable(MMKV store, String key, Class<T> tClass) {
        // Returns null for a null store or an absent key; tClass tells MMKV which class to rebuild
        // from the stored bytes.
        return store != null ? store.decodeParcelable(key, tClass) : null;
    }

    public static <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(getDefaultStore(), key, tClass);
    }

    public static String getString(MMKV store, String key) {
        // The default here is null, unlike the numeric getters, which default to 0.
        return getString(store, key, null);
    }

    public static String getString(MMKV store, String key, String defaultValue) {
        return store != null ? store.getString(key, defaultValue) : defaultValue;
    }

    public static String getString(String key) {
        return getString(getDefaultStore(), key);
    }

    public static String getString(String key, String defaultValue) {
        return getString(getDefaultStore(), key, defaultValue);
    }

    public static Set<String> getStringSet(MMKV store, String key) {
        // With no default given, an absent key yields null instead of an empty set.
        return getStringSet(store, key, null);
    }

    public static Set<String> getStringSet(MMKV store, String key, Set<String> defaultValue) {
        return store != null ? store.getStringSet(key, defaultValue) : defaultValue;
    }

    public static Set<String> getStringSet(String key) {
        return getStringSet(getDefaultStore(), key);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(getDefaultStore(), key, defaultValue);
    }

    /**
     * MMKV工具初始化，在Application传入
     */
    public static void initialize(Application app) {
        if (app == null) {
            // A null Application returns without initialising MMKV.
            return;
        }
        MMKV.initialize(app);
    }

    public static void putBoolean(MMKV store, String key, boolean value) {
        if (store != null) {
            // On a null store the value is dropped with no signal, so callers cannot tell whether
            // the write happened.
            store.putBoolean(key, value);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(getDefaultStore(), key, value);
    }

    public static void putBytes(MMKV store, String key, byte[] value) {
        if (store != null) {
            store.putBytes(key, value);
        }
    }

    public static void putBytes(String key, byte[] value) {
        putBytes(getDefaultStore(), key, value);
    }

    public static void putDouble(MMKV store, String key, double value) {
        if (store != null) {
            // Doubles go through encode because the SharedPreferences-style put methods have no
            // double variant; getDouble reads them back with decodeDouble.
            store.encode(key, value);
        }
    }

    public static void putDouble(String key, double value) {
        putDouble(getDefaultStore(), key, value);
    }

    public static void putFloat(MMKV store, String key, float value) {
        if (store != null) {
            store.putFloat(key, value);
        }
    }

    public static void putFloat(String key, float value) {
        putFloat(getDefaultStore(), key, value);
    }

    public static void putInt(MMKV store, String key, int value) {
        if (store != null) {
            store.putInt(key, value);
        }
    }

    public static void putInt(String key, int value) {
        putInt(getDefaultStore(), key, value);
    }

    public static void clearDefaultStore() {
        // Removes every key in the "main" store, including keys written by other callers of the
        // same store.
        clearStore(getDefaultStore());
    }

    public static void putLong(MMKV store, String key, long value) {
        if (store != null) {
            store.putLong(key, value);
        }
    }

    /**
     * 清除存储器
     */
    public static void clearStore(MMKV store) {
        if (store != null) {
            // clear removes all keys of this store only; other stores keep their data.
            store.clear();
        }
    }

    public static void putLong(String key, long value) {
        putLong(getDefaultStore(), key, value);
    }

    public static boolean containsKey(MMKV store, String key) {
        // A null store gives false, so a missing store reads the same as a missing key.
        return store != null && store.contains(key);
    }

    public static void putParcelable(MMKV store, String key, Parcelable value) {
        if (store != null) {
            // Read the value back with decodeParcelable and the same class.
            store.encode(key, value);
        }
    }

    /**
     * 判断KEY是否存在
     */
    public static boolean containsKey(String key) {
        return containsKey(getDefaultStore(), key);
    }

    public static void putParcelable(String key, Parcelable value) {
        putParcelable(getDefaultStore(), key, value);
    }

    public static boolean getBoolean(MMKV store, String key) {
        // An absent key or a null store gives false.
        return getBoolean(store, key, false);
    }

    public static void putString(MMKV store, String key, String value) {
        if (store != null) {
            store.putString(key, value);
        }
    }

    public static boolean getBoolean(MMKV store, String key, boolean defaultValue) {
        return store != null ? store.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        putString(getDefaultStore(), key, value);
    }

    public static void putStringSet(MMKV store, String key, Set<String> value) {
        if (store != null) {
            store.putStringSet(key, value);
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(getDefaultStore(), key);
    }

    public static void putStringSet(String key, Set<String> value) {
        putStringSet(getDefaultStore(), key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(getDefaultStore(), key, defaultValue);
    }

    public static byte[] getBytes(MMKV store, String key) {
        return getBytes(store, key, null);
    }

    /**
     * 删除数据
     */
    public static void removeKey(MMKV store, String key) {
        if (store != null) {
            // Removing a key that is not present has no effect, and the key-only overload applies
            // this to "main".
            store.remove(key);
        }
    }

    public static byte[] getBytes(MMKV store, String key, byte[] defaultValue) {
        // For a null store the array passed in is returned as it is, not a copy.
        return store != null ? store.getBytes(key, defaultValue) : defaultValue;
    }

    public static void removeKey(String key) {
        removeKey(getDefaultStore(), key);
    }

    public static byte[] getBytes(String key) {
        return getBytes(getDefaultStore(), key);
    }

    public static byte[] getBytes(String key, byte[] defaultValue) {
        return getBytes(getDefaultStore(), key, defaultValue);
    }

    public static double getDouble(MMKV store, String key) {
        // The default is 0D when the caller gives none.
        return getDouble(store, key, 0D);
    }

    public static double getDouble(MMKV store, String key, double defaultValue) {
        // decodeDouble pairs with the encode call in putDouble.
        return store != null ? store.decodeDouble(key, defaultValue) : defaultValue;
    }

    public static double getDouble(String key) {
        return getDouble(getDefaultStore(), key);
    }

    public static double getDouble(String key, double defaultValue) {
        return getDouble(getDefaultStore(), key, defaultValue);
    }

    public static float getFloat(MMKV store, String key) {
        // The default is 0F when the caller gives none.
        return getFloat(store, key, 0F);
    }

    public static float getFloat(MMKV store, String key, float defaultValue) {
        return store != null ? store.getFloat(key, defaultValue) : defaultValue;
    }

    public static float getFloat(String key) {
        return getFloat(getDefaultStore(), key);
    }

    public static float getFloat(String key, float defaultValue) {
        return getFloat(getDefaultStore(), key, defaultValue);
    }

    public static int getInt(MMKV store, String key) {
        // The default is 0 when the caller gives none.
        return getInt(store, key, 0);
    }

    public static int getInt(MMKV store, String key, int defaultValue) {
        return store != null ? store.getInt(key, defaultValue) : defaultValue;
    }

    public static int getInt(String key) {
        return getInt(getDefaultStore(), key);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(getDefaultStore(), key, defaultValue);
    }

    public static long getLong(MMKV store, String key) {
        // The int 0 is widened to the long default 0L.
        return getLong(store, key, 0);
    }

    /**
     * 存储器的加密密钥
     */
    private static String getCryptKey() {
        // Every store opened by getStore uses this one key, so changing it affects the data of
        // every existing store.
        return "YOUR_MMKV_CRYPT_KEY";
    }

}
