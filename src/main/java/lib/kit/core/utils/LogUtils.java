/*
 * Thin forwarders to app.util.Logger: debug and log make the same debug-level call, and error
 * takes no tag.
 */
package lib.kit.core.utils;

import app.util.Logger;

/**
 * Tagged logging of the kit pages, written through app.util.Logger (so it obeys its switch).
 */
public class LogUtils {

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void error(String message) {
        Logger.error(message);
    }
}
