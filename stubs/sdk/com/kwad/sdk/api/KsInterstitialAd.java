/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import com.melvetro.stubads.AdBoxView;

/**
 * An interstitial, shown in a dialog: onAdShow when shown, onAdClicked on a click, onAdClosed
 * and onPageDismiss when closed.
 */
public class KsInterstitialAd {

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the config and shows no video, so the onVideoPlay callbacks and
     * onSkippedAd never fire; the Kuaishou SDK plays the ad's video and reports them.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        AdBoxView box = new AdBoxView(activity, side, side, AdBoxView.COLOR_KS);
        box.setOnFirstAttach(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        box.setOnAdClick(() -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        AdBoxView.showInDialog(activity, box, false, () -> {
            if (listener != null) {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}
