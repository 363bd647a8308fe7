/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.melvetro.stubads.AdBoxView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * A splash: fetchAdOnly loads it (onADLoaded), showAd places it in a container. While attached it
 * counts down 5 s (onADTick each second); onADPresent and onADExposure on the first attach,
 * onADClicked on a click, onADDismissed on skip or at the end.
 */
public class SplashAD {

    static final int COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        AdBoxView.postMain(() -> {
            AdError error = GDTAdSdk.checkLoad(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        AdBoxView box = new AdBoxView(context, container.getWidth(), container.getHeight(), AdBoxView.COLOR_GDT);
        box.setOnFirstAttach(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        box.setOnAdClick(listener::onADClicked);
        box.startSkipCountdown(COUNTDOWN_SECONDS, listener::onADDismissed, new AdBoxView.Countdown() {
            @Override
            public void onTick(int secondsLeft) {
                listener.onADTick(secondsLeft * 1000L);
            }

            @Override
            public void onFinish() {
                listener.onADDismissed();
            }
        });
        container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
