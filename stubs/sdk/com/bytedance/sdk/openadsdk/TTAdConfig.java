/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String appId;
    private String appName;
    private boolean debug;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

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

        public TTAdConfig build() {
            return config;
        }
    }
}
