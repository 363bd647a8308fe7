/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.cfg;

/**
 * Nothing here reads these options; GDT applies them to video ads.
 */
public class VideoOption {
    private boolean autoPlayMuted = true;
    private int autoPlayPolicy;
    private boolean detailPageMuted;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
