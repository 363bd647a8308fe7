/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.melvetro.stubads.AdBoxView;

/**
 * A splash. Its view counts down 5 s while attached: onAdShowStart on the first attach,
 * onAdClicked on a click, onSkippedAd on the skip button, onAdShowEnd at the end.
 */
public class KsSplashScreenAd {

    static final int COUNTDOWN_SECONDS = 5;

    KsSplashScreenAd() {
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        AdBoxView view = new AdBoxView(context, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels, AdBoxView.COLOR_KS);
        view.setOnFirstAttach(listener::onAdShowStart);
        view.setOnAdClick(listener::onAdClicked);
        view.startSkipCountdown(COUNTDOWN_SECONDS, listener::onSkippedAd, listener::onAdShowEnd);
        return view;
    }
}
