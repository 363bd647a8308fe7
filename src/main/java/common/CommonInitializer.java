/*
 * Because init is synchronized and the field is volatile, the first Application set on the
 * background thread is visible to any thread that reads it later.
 */
package common;

import android.app.Application;

/**
 * Set-up of the common library, run by InitHelper on the background executor after the other
 * SDKs. It keeps the Application; calling it again keeps the first one.
 */
public final class CommonInitializer {

    private static volatile Application application;

    private CommonInitializer() {
    }

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
