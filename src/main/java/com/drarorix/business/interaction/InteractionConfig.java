/*
 * Mutable holder for one interstitial request, filled through its Builder and read by
 * InteractionAd, the loaders and the wrapper.
 */
package com.drarorix.business.interaction;

import android.app.Activity;

/**
 * One interstitial request: the slot name and the activity the interstitial shows over.
 */
public class InteractionConfig {
    /**
     * Also the key for ActivityDestroyWatcher; with null, no release task is registered.
     */
    public Activity activity;
    /**
     * Key of the per-slot request count; a name containing "new" sends CSJ sources to the
     * full-screen loader.
     */
    public String adName;
    /**
     * Marks an interstitial of the home screen (logged with the request).
     */
    public boolean isHome;
    public IInteractionCallback callback;

    public static class Builder {
        private final InteractionConfig config = new InteractionConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setAdName(String adName) {
            config.adName = adName;
            return this;
        }

        public Builder setIsHome(boolean isHome) {
            config.isHome = isHome;
            return this;
        }

        public Builder setCallback(IInteractionCallback callback) {
            config.callback = callback;
            return this;
        }

        /**
         * Returns the same instance every time, so later setter calls still change it.
         */
        public InteractionConfig build() {
            return config;
        }
    }
}
