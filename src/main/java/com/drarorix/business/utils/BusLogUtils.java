/*
 * Sends info and error lines to the app's Logger under the fixed module name "Business".
 */
package com.drarorix.business.utils;

import app.util.Logger;

/**
 * Log of the business (ad) SDK. Goes through the app's Logger, so it follows Logger.setEnabled.
 */
public class BusLogUtils {

    private static final String MODULE = "Business";

    public static void i(String msg) {
        Logger.logInfo(MODULE, msg);
    }

    public static void e(String msg) {
        Logger.logError(MODULE, msg);
    }
}
