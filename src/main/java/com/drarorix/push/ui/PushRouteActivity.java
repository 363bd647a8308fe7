/*
 * The scheme data is process-wide static state, so it outlives this page and each
 * setSchemeExtraMessage replaces it.
 */
package com.drarorix.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The page a tapped notification's scheme link lands on. The push client stores the scheme data of
 * the last tapped notification here (setSchemeExtraMessage, "" when it had none). The page shows
 * nothing: it brings the app up through its launcher activity and closes; the routing of the tap
 * itself reaches the app through IPushMessageListener.onNotifyMessageOpened.
 */
public class PushRouteActivity extends Activity {
    /**
     * volatile so a value set on one thread is seen on another; it starts empty and is null only
     * if a caller sets null.
     */
    private static volatile String schemeExtraMessage = "";

    public static void setSchemeExtraMessage(String message) {
        schemeExtraMessage = message;
    }

    public static String getSchemeExtraMessage() {
        return schemeExtraMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the package has no launcher activity; then nothing starts and the page just
        // closes.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // Marks the start as a new task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        // Runs in every case, so the page never stays on screen.
        finish();
    }
}
