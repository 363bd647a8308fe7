/*
 * Records the Application the kit is set up with. The first non-null value is kept and later calls
 * leave it unchanged; synchronization makes the check and the assignment a single step.
 */
package thirdparty.kit;

import android.app.Application;

/**
 * Set-up of the third-party kit, run by InitHelper.appInit once privacy was agreed. It keeps the
 * Application; the kit's settings live in KitSettings, which InitHelper sets right after.
 * Calling it again keeps the first Application.
 */
public final class KitInitializer {

    private static volatile Application application;

    private KitInitializer() {
    }

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
