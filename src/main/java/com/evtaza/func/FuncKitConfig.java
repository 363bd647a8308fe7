/*
 * Immutable settings object: the Builder collects values, build copies them into final fields, and
 * later Builder changes never touch a config already built. FunctionKit.init is expected to call
 * isValid before use.
 */
package com.evtaza.func;

import android.text.TextUtils;

/**
 * Settings of the function kit, made with a Builder and handed to FunctionKit.init.
 */
public class FuncKitConfig {
    private final String packageName;
    private final String httpKey;
    private final boolean logEnable;
    private final String earthQuakeTipsUrl;

    /**
     * Copies the builder's fields once; nothing here validates them.
     */
    private FuncKitConfig(Builder builder) {
        this.packageName = builder.packageName;
        this.httpKey = builder.httpKey;
        this.logEnable = builder.logEnable;
        this.earthQuakeTipsUrl = builder.earthQuakeTipsUrl;
    }

    /**
     * The package name and the HTTP key are needed.
     */
    public boolean isValid() {
        // A null or empty package name or key makes it invalid; logEnable and the tips URL are
        // optional.
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(httpKey);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHttpKey() {
        return httpKey;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * The page of earthquake tips; "disable" turns them off.
     */
    public String getEarthQuakeTipsUrl() {
        return earthQuakeTipsUrl;
    }

    public static class Builder {
        private String packageName;
        private String httpKey;
        /**
         * false unless set.
         */
        private boolean logEnable;
        private String earthQuakeTipsUrl;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setHttpKey(String httpKey) {
            this.httpKey = httpKey;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setEarthQuakeTipsUrl(String earthQuakeTipsUrl) {
            this.earthQuakeTipsUrl = earthQuakeTipsUrl;
            return this;
        }

        /**
         * Each build makes a new config, so one Builder can make several that differ.
         */
        public FuncKitConfig build() {
            return new FuncKitConfig(this);
        }
    }
}
