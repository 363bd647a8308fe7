/*
 * Decides whether a context can still show UI. It finds the Activity the context wraps, if there
 * is one, and checks that activity's lifecycle state.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still show windows.
 */
public class ActivityUtil {

    /**
     * An activity (or a wrapper of one) is active until it finishes or is destroyed; any other
     * non-null context counts as active.
     */
    public static boolean isActive(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            // Both checks are needed: an activity that is finishing is not yet destroyed.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps the same way as ActivityContentProvider, following base contexts until it
        // reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
