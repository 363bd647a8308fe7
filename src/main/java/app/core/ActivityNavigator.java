/*
 * Builds explicit intents for an activity class and launches them in three ways: a plain start
 * with optional clear-top, a start for result that always clears top, and a start that replaces
 * the whole task. Each BundleBuilder variant turns its first builder into a Bundle through
 * toBundle and hands off to the Bundle variant. Every path ends in startIntent or
 * startIntentForResult, which catch and print any exception from the launch.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.BundleBuilder;

public class ActivityNavigator {

    public static void startActivity(Context context, Class<? extends Activity> clazz, boolean clearTop, Bundle... args) {
        startActivityInternal(context, clazz, clearTop, args);
    }

    public static void startActivityWithParams(Context context, Class<? extends Activity> clazz, boolean clearTop, BundleBuilder... args) {
        startActivity(context, clazz, clearTop, toBundle(args));
    }

    public static void startActivityForResult(Activity context, Class<?> clazz, int requestCode, Bundle... args) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // Only the first varargs Bundle is used and any others are ignored; a missing or null
        // first one leaves the intent with no extras.
        if (args != null && args.length > 0 && args[0] != null) {
            intent.putExtras(args[0]);
        }
        // Clear-top is added here whatever the caller wants, so an existing instance of the target
        // in the task comes forward and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntentForResult(context, intent, requestCode);
    }

    public static void startActivityForResultWithParams(Activity context, Class<?> clazz, int requestCode, BundleBuilder... args) {
        startActivityForResult(context, clazz, requestCode, toBundle(args));
    }

    public static void startActivityClearTask(Context context, Class<? extends Activity> clazz, Bundle... args) {
        Intent intent = new Intent(context, clazz);
        if (args != null && args.length > 0 && args[0] != null) {
            intent.putExtras(args[0]);
        }
        // setFlags replaces any flags already on the intent, so the target starts as the root of a
        // new task, the previous task is cleared and no transition animation plays.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startIntent(context, intent);
    }

    public static void startActivityClearTaskWithParams(Context context, Class<? extends Activity> clazz, BundleBuilder... args) {
        startActivityClearTask(context, clazz, toBundle(args));
    }

    private static void startActivityInternal(Context context, Class<? extends Activity> clazz, boolean clearTop, Bundle... args) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        if (args != null && args.length > 0 && args[0] != null) {
            intent.putExtras(args[0]);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startIntent(context, intent);
    }

    /**
     * Returns null when there are no builders or the first is null, which the Bundle overloads
     * treat as no extras.
     */
    private static Bundle toBundle(BundleBuilder... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            return args[0].build();
        }
        return null;
    }

    public static void startIntent(Context context, Intent intent) {
        try {
            // A non-activity context such as the application needs NEW_TASK to start an activity,
            // so it is added only then; an Activity context keeps the caller's task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startIntentForResult(Activity context, Intent intent, int requestCode) {
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
