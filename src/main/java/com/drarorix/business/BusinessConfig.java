/*
 * Holds the ad SDK's settings as public fields. A config can be made only through Builder, so it
 * starts from Java defaults (null strings, zero time) and gets each value from a chained setter.
 * build returns the very object the Builder has been filling, so setters called on the Builder
 * afterwards still change that config.
 */
package com.drarorix.business;

/**
 * Settings of the business (ad) SDK, given to BusinessSdk.init. The HTTP keys are kept as given;
 * the ad config and statistics requests use the key of app.data.api.ApiConfig (see
 * http.ApiService).
 */
public class BusinessConfig {

    /**
     * Vendor app ids passed to TTAdSdk and GDTAdSdk in BusinessSdk.init, along with appName.
     */
    public String csjAppId;
    public String gdtAppId;
    /**
     * An empty id leaves the Kuaishou SDK uninitialised, so its sources fail with -555.
     */
    public String ksAppId;
    public String appName;
    public String channel;
    public String httpKey;
    public String staticsHttpKey;
    public String groMoreAppId;
    /**
     * -1 when the app has not stored one yet.
     */
    public long firstLaunchTime;
    public String imei;
    public String androidId;
    /**
     * Told when the day's ad clicks reach the limit (helper.AdClickHelper).
     */
    public AdClickListener adClickListener;

    /**
     * Private, so configs come only from Builder.
     */
    private BusinessConfig() {
    }

    public interface AdClickListener {
        void onAdClickReachMax();
    }

    public static class Builder {
        /**
         * One config per Builder. Each setter writes into it and returns the Builder for chaining;
         * repeated build calls return the same object.
         */
        private final BusinessConfig config = new BusinessConfig();

        public Builder setCsjAppId(String csjAppId) {
            config.csjAppId = csjAppId;
            return this;
        }

        public Builder setGdtAppId(String gdtAppId) {
            config.gdtAppId = gdtAppId;
            return this;
        }

        public Builder setKsAppId(String ksAppId) {
            config.ksAppId = ksAppId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setHttpKey(String httpKey) {
            config.httpKey = httpKey;
            return this;
        }

        public Builder setStaticsHttpKey(String staticsHttpKey) {
            config.staticsHttpKey = staticsHttpKey;
            return this;
        }

        public Builder setGroMoreAppId(String groMoreAppId) {
            config.groMoreAppId = groMoreAppId;
            return this;
        }

        public Builder setFirstLaunchTime(long firstLaunchTime) {
            config.firstLaunchTime = firstLaunchTime;
            return this;
        }

        public Builder setImei(String imei) {
            config.imei = imei;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            config.androidId = androidId;
            return this;
        }

        public Builder setAdClickListener(AdClickListener adClickListener) {
            config.adClickListener = adClickListener;
            return this;
        }

        public BusinessConfig build() {
            return config;
        }
    }
}
