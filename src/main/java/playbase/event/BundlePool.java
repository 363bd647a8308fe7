/*
 * Gives event senders a fresh Bundle for each event and fixes the key names under which integer
 * arguments travel, so sender and receiver agree on them.
 */
package playbase.event;

import android.os.Bundle;

/**
 * Bundles for player and receiver events. Keys: "int_arg1", "int_arg2", "int_arg3" and "int_data".
 */
public final class BundlePool {

    /**
     * Senders and receivers find the same entries only by using these shared names.
     */
    public static final String INT_ARG1 = "int_arg1";
    public static final String INT_ARG2 = "int_arg2";
    public static final String INT_ARG3 = "int_arg3";
    public static final String INT_DATA = "int_data";

    private BundlePool() {
    }

    /**
     * A new, empty bundle. Receivers may keep the bundles they get, so none is reused.
     */
    public static Bundle obtain() {
        return new Bundle();
    }
}
