/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.melvetro.stubads.AdBoxView;

/**
 * An interstitial, shown in a dialog: onAdReady when loaded, onAdPresent when shown, onAdClick on
 * a click, onAdDismissed when closed. An empty ad place id fails with onAdFailed.
 */
public class InterstitialAd {

    private final Context context;
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdBoxView.postMain(() -> {
            if (listener == null) {
                return;
            }
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onAdFailed("invalid ad place id");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (!ready || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        AdBoxView box = new AdBoxView(activity, side, side, AdBoxView.COLOR_BD);
        box.setOnFirstAttach(() -> {
            if (listener != null) {
                listener.onAdPresent();
            }
        });
        box.setOnAdClick(() -> {
            if (listener != null) {
                listener.onAdClick(this);
            }
        });
        AdBoxView.showInDialog(activity, box, false, () -> {
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
    }
}
