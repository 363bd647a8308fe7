/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    private static boolean initialized;

    private GDTAdSdk() {
    }

    /** Succeeds for any non-empty app id. */
    public static void init(Context context, String appId) {
        initialized = appId != null && !appId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Stand-in only (not a GDT member): the error a load reports, or null when it may go ahead. */
    public static com.qq.e.comm.util.AdError checkLoad(String posId) {
        if (!initialized) {
            return new com.qq.e.comm.util.AdError(2003, "SDK not initialized");
        }
        if (posId == null || posId.isEmpty()) {
            return new com.qq.e.comm.util.AdError(4001, "invalid posId");
        }
        return null;
    }
}
