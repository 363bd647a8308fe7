/*
 * Prefixes every key with one fixed namespace before asking ThrottleUtils, keeping these checks
 * apart from keys the app uses without that prefix.
 */
package com.drarorix.business.utils;

import app.util.ThrottleUtils;

/**
 * Repeat-call checks of the SDK, kept by the app's ThrottleUtils.
 */
public class BusFastClickUtils {

    private static final String KEY_DEFAULT = "BusFastClickUtils";

    /**
     * True when the same key was accepted less than interval ms ago.
     */
    public static boolean isFastDoubleClickSpecial(String key, long interval) {
        // The key "show" becomes "BusFastClickUtils:show".
        return ThrottleUtils.isRapidCall(KEY_DEFAULT + ":" + key, interval);
    }

    /**
     * The same check on one key shared by every caller.
     */
    public static boolean isFastDoubleClick(int interval) {
        // Uses the bare prefix as its key, which isFastDoubleClickSpecial never produces since it
        // always adds ':'.
        return ThrottleUtils.isRapidCall(KEY_DEFAULT, interval);
    }
}
