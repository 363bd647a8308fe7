/*
 * Static log points for the steps of PermissionActivity's request, each writing a short message
 * with the activity's class name through PermissionLog. Steps go out at debug level, while a
 * failed launch goes out at info level, next to the results.
 */
package lib.permission.core.util;

import android.app.Activity;
import android.content.Context;

/**
 * The steps of PermissionActivity's request, written to the permission log.
 */
public final class PermissionEvents {

    private PermissionEvents() {
    }

    public static void onRequestStart(Activity activity) {
        PermissionLog.log("request start: " + name(activity));
    }

    /**
     * The activity was started without a pending request; it finishes at once.
     */
    public static void onNoRequest(Activity activity) {
        PermissionLog.log("no pending request: " + name(activity));
    }

    /**
     * Back from a screen the request opened, without the activity having stopped.
     */
    public static void onActivityReturned(Activity activity) {
        PermissionLog.log("returned without stop: " + name(activity));
    }

    public static void onResumeAgain(Activity activity) {
        PermissionLog.log("resumed again: " + name(activity));
    }

    /**
     * Finished; the result is dispatched next.
     */
    public static void onFinish(Activity activity) {
        PermissionLog.log("finish: " + name(activity));
    }

    /**
     * Uses print, not log, so this failure is logged at info level.
     */
    public static void onLaunchFailed(Context context) {
        PermissionLog.print("request activity could not be started from " + name(context));
    }

    /**
     * Uses the simple class name only, or "null", so two instances of the same activity read
     * alike.
     */
    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
