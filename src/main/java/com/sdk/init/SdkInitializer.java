/*
 * The Application is held in a volatile static under the class lock, so concurrent first calls
 * keep one value and other threads see it.
 */
package com.sdk.init;

import android.app.Application;

/**
 * Base set-up of the in-house SDKs. RecipeApp calls it first in onCreate, before MMKV and before
 * the privacy check, so it does nothing that needs consent: it only keeps the Application for
 * the SDK code that runs later. Calling it again keeps the first Application.
 */
public final class SdkInitializer {

    private static volatile Application application;

    private SdkInitializer() {
    }

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
