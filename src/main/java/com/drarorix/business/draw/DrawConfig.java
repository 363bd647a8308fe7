/*
 * Mutable holder for one draw request, filled through its Builder and read by the loaders and by
 * DrawCallbackWrapper.
 */
package com.drarorix.business.draw;

import android.app.Activity;

/**
 * One draw ad request; width and height are in px.
 */
public class DrawConfig {
    public Activity activity;
    /**
     * Slot name, used in the log lines of DrawCallbackWrapper.
     */
    public String adName;
    public int width;
    public int height;
    public IDrawCallback callback;

    public static class Builder {
        private final DrawConfig config = new DrawConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setAdName(String adName) {
            config.adName = adName;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setCallback(IDrawCallback callback) {
            config.callback = callback;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * built config.
         */
        public DrawConfig build() {
            return config;
        }
    }
}
