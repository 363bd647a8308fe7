/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import com.melvetro.stubads.AdBoxView;

/**
 * A splash: load() loads it (onADLoaded, then onAdCacheSuccess), show(container) places it. While
 * attached it counts down 5 s: onAdPresent on the first attach, onAdClick on a click,
 * onAdDismissed on skip or at the end. An empty ad place id fails with onAdFailed.
 */
public class SplashAd {

    static final int COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private boolean loaded;

    /**
     * The parameters argument is dropped here, unlike the Baidu SDK, which applies these request
     * settings to the splash it fetches.
     */
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        AdBoxView.postMain(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onAdFailed("invalid ad place id");
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        AdBoxView box = new AdBoxView(context, container.getWidth(), container.getHeight(), AdBoxView.COLOR_BD);
        box.setOnFirstAttach(listener::onAdPresent);
        box.setOnAdClick(listener::onAdClick);
        box.startSkipCountdown(COUNTDOWN_SECONDS, listener::onAdDismissed, listener::onAdDismissed);
        container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
