/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What to load: the code id, the count and the sizes (express sizes in dp, image sizes in px).
 */
public class AdSlot {
    private String codeId;
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * These settings have no getters and this stub never acts on them, while the SDK applies them
     * to the request.
     */
    private boolean supportDeepLink;
    private int downloadType;
    private int orientation;
    private int splashButtonType;
    private TTAdLoadType adLoadType = TTAdLoadType.LOAD;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewHeight;
    }

    public int getImgAcceptedWidth() {
        return imageWidth;
    }

    public int getImgAcceptedHeight() {
        return imageHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressViewWidth = widthDp;
            slot.expressViewHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageWidth = widthPx;
            slot.imageHeight = heightPx;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            slot.downloadType = downloadType;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            slot.adLoadType = adLoadType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setSplashButtonType(int splashButtonType) {
            slot.splashButtonType = splashButtonType;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
