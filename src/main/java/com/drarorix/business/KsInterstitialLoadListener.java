/*
 * Handles the result of an interstitial request from KsAdLoader.loadInteractionAd. It either
 * reports an error, or shows the first ad at once in the given activity and reports the show. Both
 * outcomes pass the same timeout gate, built on the countdown and timeout flag shared with the
 * loader, so nothing reaches the wrapper after a -303 timeout.
 */
package com.drarorix.business;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class KsInterstitialLoadListener implements KsLoadManager.InterstitialAdListener {

    public final KsAdLoader loader;
    public final AdHelper helper;
    public final InteractionCallbackWrapper wrapper;
    public final InteractionLoadAdConfig loadConfig;
    public final Activity activity;

    public KsInterstitialLoadListener(KsAdLoader loader, AdHelper helper, InteractionCallbackWrapper wrapper,
                               InteractionLoadAdConfig loadConfig, Activity activity) {

        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.activity = activity;
    }

    /**
     * Disposing stops a countdown that is still running. The timeout flag says whether the
     * countdown already completed and reported, in which case this error is dropped.
     */
    private void reportError(AdHelper helper, int code, final String msg,
                             InteractionCallbackWrapper wrapper, String codeId) {
        if (helper.countdown == null) {
            wrapper.onError(code, msg, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(code, msg, codeId);
            }
        }
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onError(int code, String msg) {
        reportError(helper, code, msg, wrapper, loadConfig.codeId);
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        // A null or empty list, or a null first entry, is a -1111 error.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            KsInterstitialAd interstitialAd = list.get(0);
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .build();
            // Attached before showing, so clicks and closes during display reach the wrapper.
            interstitialAd.setAdInteractionListener(new InterstitialInteractionListener(this));
            if (helper.countdown == null) {
                interstitialAd.showInterstitialAd(activity, videoPlayConfig);
                // The show is reported right after showInterstitialAd is called, not from the
                // SDK's own onAdShow callback, which InterstitialInteractionListener ignores.
                wrapper.onAdShow("kuaishou", 1, loadConfig.codeId);
            } else {
                if (!helper.countdown.isDisposed()) {
                    helper.countdown.dispose();
                }
                if (!helper.timeout) {
                    interstitialAd.showInterstitialAd(activity, videoPlayConfig);
                    wrapper.onAdShow("kuaishou", 1, loadConfig.codeId);
                }
            }

        } else {
            reportError(helper, -1111, "快手返回对象为空", wrapper, loadConfig.codeId);
        }
    }
}
