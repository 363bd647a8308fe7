/*
 * Mutable holder for one feed request. The Builder covers only the common fields. The preload
 * fields have no setter and are assigned directly.
 */
package com.drarorix.business.express;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One feed ad request. Without a tag the loader fills and sizes container itself and releases the
 * ad when the container leaves the window; with a tag the view comes back through
 * IExpressCallback.onAdLoaded and the ad is kept until ExpressAd.destroyExpressAd(tag).
 */
public class ExpressConfig {
    public String adName;
    public IExpressCallback callback;
    /**
     * Counts refreshes on the shared "xxl_refresh" slot (see ExpressAd.loadAd).
     */
    public boolean isCommonRefresh;
    /**
     * Preload: the view goes to preLoadListener and the ad is kept under preLoadTag.
     */
    public boolean isPreLoad;
    public Activity activity;
    /**
     * Width of the ad in dp.
     */
    public int viewWidth;
    /**
     * Non-null switches the load to the tagged mode described above, and the same string is the
     * key later passed to destroyExpressAd.
     */
    public String tag;
    /**
     * Used only by untagged loads, which fill and size it themselves.
     */
    public ViewGroup container;
    /**
     * Neither this nor preLoadTag or isPreLoad has a Builder setter; they are assigned directly on
     * the built config.
     */
    public IPreLoadListener preLoadListener;
    public String preLoadTag;

    public static class Builder {
        private final ExpressConfig config = new ExpressConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setAdName(String adName) {
            config.adName = adName;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            config.viewWidth = viewWidth;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            config.container = container;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setCallback(IExpressCallback callback) {
            config.callback = callback;
            return this;
        }

        /**
         * Returns the same instance every time, so later setter calls still change it.
         */
        public ExpressConfig build() {
            return config;
        }
    }
}
