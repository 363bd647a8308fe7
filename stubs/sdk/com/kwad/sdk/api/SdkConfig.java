/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

public class SdkConfig {
    String appId;
    String appName;
    boolean debug;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
