/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.melvetro.stubads.AdBoxView;

/**
 * A full-screen video ad. Shown in a full-screen dialog: onAdShow when it appears, onAdVideoBarClick
 * on a click, onAdClose when it is closed.
 */
public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No video plays here, so onVideoComplete and onSkippedVideo are never called, whereas the SDK
     * calls them when the video ends or is skipped.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        AdBoxView view = new AdBoxView(activity, width, height, AdBoxView.COLOR_CSJ);
        view.setOnFirstAttach(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        view.setOnAdClick(() -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        AdBoxView.showInDialog(activity, view, true, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }
}
