/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

public class KsScene {
    private long posId;
    private int width;
    private int adNum = 1;

    public long getPosId() {
        return posId;
    }

    /** Width in px; 0 when not given. */
    public int getWidth() {
        return width;
    }

    public int getAdNum() {
        return adNum;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
