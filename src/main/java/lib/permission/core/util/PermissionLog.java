/*
 * Two Logcat levels under one tag: print for outcomes at info and log for flow steps at debug, so
 * filtering by level separates them.
 */
package lib.permission.core.util;

import android.util.Log;

/**
 * Log of the permission flow, under the tag "Permission".
 */
public final class PermissionLog {

    private static final String TAG = "Permission";

    private PermissionLog() {
    }

    /**
     * Results, at info level.
     */
    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Steps of the flow, at debug level.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
