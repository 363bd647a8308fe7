/*
 * A lazily created singleton whose reads and writes all go through app.util.MmkvUtils on the store
 * named STORE_ID. The store is looked up again on every call rather than cached.
 */
package lib.kit.core.utils.prefs;

import com.tencent.mmkv.MMKV;

import app.util.MmkvUtils;

/**
 * Small values of the kit modules, kept in their own MMKV store.
 */
public class PreferenceStore {

    private static final String STORE_ID = "kit_preference_store";

    private static volatile PreferenceStore instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock allows only one construction.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    private MMKV store() {
        return MmkvUtils.getStore(STORE_ID);
    }

    public long getLong(String key, long defaultValue) {
        return MmkvUtils.getLong(store(), key, defaultValue);
    }

    public void putLong(String key, long value) {
        MmkvUtils.putLong(store(), key, value);
    }

    /**
     * "" when nothing is stored.
     */
    public String getString(String key) {
        // A stored empty string therefore can't be told apart from a missing key.
        return MmkvUtils.getString(store(), key, "");
    }

    public void putString(String key, String value) {
        MmkvUtils.putString(store(), key, value);
    }
}
