/*
 * Passes dp and px conversions straight through to the app's DensityUtils; dpToPx gives an int,
 * pxToDp a float.
 */
package com.drarorix.business.utils;

import app.util.DensityUtils;

public class BusDensityUtils {

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static float pxToDp(int px) {
        return DensityUtils.pxToDp(px);
    }
}
