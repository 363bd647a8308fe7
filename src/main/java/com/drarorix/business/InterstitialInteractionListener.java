/*
 * Relays interstitial clicks (with the request's code id) and closes to the interaction wrapper.
 * The other callbacks, including onAdShow and the video events, do nothing.
 * KsInterstitialLoadListener reports the show when it calls showInterstitialAd.
 */
package com.drarorix.business;

import com.kwad.sdk.api.KsInterstitialAd;

public class InterstitialInteractionListener implements KsInterstitialAd.AdInteractionListener {
    public final KsInterstitialLoadListener listener;

    public InterstitialInteractionListener(KsInterstitialLoadListener interstitialLoadListener) {
        this.listener = interstitialLoadListener;
    }

    @Override
    public void onAdClicked() {
        listener.wrapper.onAdClick("kuaishou", listener.loadConfig.codeId);
    }

    @Override
    public void onAdShow() {

    }


    @Override
    public void onAdClosed() {
        listener.wrapper.onClickAdClose("kuaishou");
    }


    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onVideoPlayError(int code, int extra) {

    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onSkippedAd() {

    }
}
