/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    /**
     * Nothing here reads it; Kuaishou uses it for ad video sound.
     */
    private boolean videoSoundEnable = true;

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
