/*
 * Holds one configured self-render source: its code id and time limit, set through the Builder.
 */
package com.drarorix.business.express.selfrender;

/**
 * One source of a self-render slot, as handed to a loader.
 */
public class SelfRenderLoadAdConfig {
    public String codeId;
    /**
     * Whatever the Builder sets, or 0 when setRequestTime is never called.
     */
    public int requestTime;

    public static class Builder {
        private final SelfRenderLoadAdConfig config = new SelfRenderLoadAdConfig();

        public Builder setCodeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            config.requestTime = requestTime;
            return this;
        }

        /**
         * Returns the same instance every time, so later setter calls still change it.
         */
        public SelfRenderLoadAdConfig build() {
            return config;
        }
    }
}
