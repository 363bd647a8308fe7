/*
 * Stores one Application in a private static field; init is synchronized, and only the first call
 * with a non-null argument sets it. A null argument leaves the field empty, so a later call can
 * still set it.
 */
package app.task;

import android.app.Application;

/**
 * Main-process set-up of the app's background work; InitHelper calls it only in the main
 * process, before the first task goes to TaskExecutor. It keeps the Application; calling it
 * again keeps the first one.
 */
public final class AppConfig {

    private static volatile Application application;

    private AppConfig() {
    }

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
