/*
 * Bridges one Kuaishou splash request to TwiceSplashCallbackWrapper. Every load outcome first
 * passes stopCountdown, which disposes the request's countdown and checks AdHelper.timeout, so a
 * result that arrives once timeout is set is dropped. A loaded ad becomes a View whose click, show
 * and end events are forwarded. End events count only while wrapper.curShowCnt still equals this
 * listener's index.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;

import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.reactivex.disposables.Disposable;

/**
 * Result of a Kuaishou splash load (KsAdLoader.loadTwiceOpenScreen). Stops the countdown, drops
 * results that come after its timeout, and hands the splash view to the wrapper with index, the
 * splash's number in the sequence.
 */
public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {

    /**
     * All fields are fixed at construction; one listener serves one splash request.
     */
    public final KsAdLoader loader;
    public final Disposable countdown;
    public final AdHelper helper;
    public final TwiceSplashCallbackWrapper wrapper;
    public final SplashLoadAdConfig loadConfig;
    public final int index;
    public final Activity activity;

    public SplashLoadListener(KsAdLoader loader, Disposable countdown, AdHelper helper,
                              TwiceSplashCallbackWrapper wrapper, SplashLoadAdConfig loadConfig,
                              int index, Activity activity) {
        this.loader = loader;
        this.countdown = countdown;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.index = index;
        this.activity = activity;
    }

    /**
     * True when the result still counts: the countdown, if any, is stopped and had not fired.
     */
    private boolean stopCountdown() {
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
        // Disposing first stops a countdown that has not fired from firing later. If
        // helper.timeout is already set, the result is ignored.
        return !helper.timeout;
    }

    @Override
    public void onError(int code, String msg) {
        if (stopCountdown()) {
            wrapper.onError(code, msg, loadConfig.codeId, index);
        }
    }

    @Override
    public void onRequestResult(int adNumber) {
        // Only logs the ad count; the countdown keeps running until a load result or an error
        // arrives.
        BusLogUtils.i("快手开屏返回广告数 " + adNumber);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
        if (!stopCountdown()) {
            return;
        }
        // A null ad, like a null view below, is reported through onError as -1111, keeping this
        // splash's code id and index.
        if (splashScreenAd == null) {
            wrapper.onError(-1111, "快手返回对象为空", loadConfig.codeId, index);
            return;
        }
        View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                wrapper.onAdClick("kuaishou", loadConfig.codeId);
            }

            @Override
            public void onAdShowEnd() {
                onEnd();
            }

            @Override
            public void onAdShowStart() {
                wrapper.onAdShow("kuaishou");
                // The show time is stamped in wall-clock milliseconds when the ad starts showing.
                wrapper.setAdShowTime(System.currentTimeMillis());
            }

            @Override
            public void onSkippedAd() {
                onEnd();
            }

            // An end of a splash that is no longer on screen must not end the current one.
            private void onEnd() {
                // Example: for the listener with index 1, after the wrapper has moved to
                // curShowCnt 2, a late end from splash 1 is logged and ignored.
                if (index != wrapper.curShowCnt) {
                    BusLogUtils.e("快手开屏结束，但此时显示的不是对应View");
                    return;
                }
                wrapper.onAdSkip("kuaishou");
            }
        });
        if (view == null) {
            wrapper.onError(-1111, "快手返回广告View对象为空", loadConfig.codeId, index);
            return;
        }
        // Hands over the view with the configured countdown and this splash's index. The listener
        // never adds the view to the screen itself.
        wrapper.onKsAdLoaded(view, loadConfig.codeId, loadConfig.countdown, index);
    }
}
