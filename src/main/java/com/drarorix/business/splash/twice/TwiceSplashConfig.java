/*
 * Holds every setting of a splash request, filled through the chained Builder; TwiceSplashAd and
 * its wrapper read the public fields directly.
 */
package com.drarorix.business.splash.twice;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One splash request. adName may name two slots, "first|second": the second splash follows the
 * first.
 */
public class TwiceSplashConfig {
    /**
     * Its application context initialises CSJ in the default path; while it is finishing or
     * destroyed no result is reported.
     */
    public Activity activity;
    /**
     * Each new splash clears it and fills it.
     */
    public ViewGroup container;
    public int containerWidth;
    public int containerHeight;
    public String adName;
    /**
     * ms to wait for a splash; 0 or less: no limit.
     */
    public int timeOut;
    /**
     * Read only by loadDefault, and only while CSJ is not yet initialised; empty: no init.
     */
    public String csjAppId;
    /**
     * CSJ splash unit tried when the first slot's config cannot be fetched; empty: none.
     */
    public String csjDefaultSplashId;
    /**
     * May be null; the wrapper then reports nothing.
     */
    public ITwiceSplashCallback callback;

    /**
     * Every setter writes straight into one config object and build returns that same object, so a
     * setter called after build still changes it and several builds share it.
     */
    public static class Builder {
        private final TwiceSplashConfig config = new TwiceSplashConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            config.container = container;
            return this;
        }

        public Builder setContainerSize(int width, int height) {
            config.containerWidth = width;
            config.containerHeight = height;
            return this;
        }

        public Builder setAdName(String adName) {
            config.adName = adName;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            config.timeOut = timeOut;
            return this;
        }

        public Builder setCsjAppId(String csjAppId) {
            config.csjAppId = csjAppId;
            return this;
        }

        public Builder setCsjDefaultSplashId(String csjDefaultSplashId) {
            config.csjDefaultSplashId = csjDefaultSplashId;
            return this;
        }

        public Builder setCallback(ITwiceSplashCallback callback) {
            config.callback = callback;
            return this;
        }

        public TwiceSplashConfig build() {
            return config;
        }
    }
}
