/*
 * Activity state check; TwiceSplashCallbackWrapper.finish relies on it to drop reports for a
 * screen that is gone.
 */
package com.drarorix.business.utils;

import android.app.Activity;

public class BusCheckUtils {

    /**
     * True while the activity can still show something: not null, not finishing, not destroyed.
     */
    public static boolean isActivityAva(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
