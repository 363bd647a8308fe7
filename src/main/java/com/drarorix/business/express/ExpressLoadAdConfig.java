/*
 * Holds one configured feed source, built through its Builder.
 */
package com.drarorix.business.express;

/**
 * One source of a feed slot, as handed to a loader.
 */
public class ExpressLoadAdConfig {
    public String codeId;
    /**
     * Time limit in ms; 0 or less means none.
     */
    public int requestTime;
    /**
     * No Builder setter, so it stays 0 unless assigned directly.
     */
    public int adDownloadType;

    public static class Builder {
        private final ExpressLoadAdConfig config = new ExpressLoadAdConfig();

        public Builder setCodeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            config.requestTime = requestTime;
            return this;
        }

        /**
         * Returns the same instance every time.
         */
        public ExpressLoadAdConfig build() {
            return config;
        }
    }
}
