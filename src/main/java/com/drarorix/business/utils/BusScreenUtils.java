/*
 * Reads screen width and height from the app's ScreenUtils, unchanged.
 */
package com.drarorix.business.utils;

import app.util.ScreenUtils;

public class BusScreenUtils {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
