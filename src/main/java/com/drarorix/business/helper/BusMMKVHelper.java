/*
 * Gives the SDK one place to reach MMKV's default instance.
 */
package com.drarorix.business.helper;

import com.tencent.mmkv.MMKV;

/**
 * The SDK's key-value store. MMKV must have been initialised (MMKV.initialize), which
 * BusinessSdk does.
 */
public class BusMMKVHelper {

    /**
     * Fails if MMKV has not been initialised yet, so it must not be called before the SDK is set
     * up.
     */
    public static MMKV getDefaultMMKV() {
        return MMKV.defaultMMKV();
    }
}
