/*
 * Entry point of the feedback module. init stores the application and the debug switch, open
 * starts FeedbackActivity with the user id and extra as intent extras, and log writes to Logcat
 * only when debug is on. Nothing in open depends on init except one warning log.
 */
package lib.feedback.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

/**
 * In-house feedback: init once, then open shows the feedback screen (FeedbackActivity), which posts
 * the text, contact and images through the app's API client. Settings are in FeedbackConfig.
 */
public class FeedbackSdk {
    static final String TAG = "FeedbackSdk";

    private static volatile Application application;
    private static volatile boolean debug;

    private FeedbackSdk() {
    }

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    /**
     * Opens the feedback screen. userId and extra (either may be empty) go with the feedback.
     */
    public static void open(Activity activity, String userId, String extra) {
        // A null activity is ignored without any log.
        if (activity == null) {
            return;
        }
        // Only warns and then opens anyway. debug is still false before init, so this line prints
        // only if init was called with a null application and debug on.
        if (application == null) {
            log("open before init");
        }
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.EXTRA_USER_ID, userId);
        intent.putExtra(FeedbackActivity.EXTRA_EXTRA, extra);
        activity.startActivity(intent);
    }

    static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
