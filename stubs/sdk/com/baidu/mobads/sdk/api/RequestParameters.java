/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are only stored and never read here, whereas the SDK sends them with the request.
 */
public class RequestParameters {
    private int width;
    private int height;
    private final Map<String, String> extras = new HashMap<>();

    public static class Builder {
        private final RequestParameters parameters = new RequestParameters();

        public Builder setWidth(int width) {
            parameters.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            parameters.height = height;
            return this;
        }

        public Builder addExtra(String key, String value) {
            parameters.extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return parameters;
        }
    }
}
