/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: only the members the app's loaders call. Ads
 * are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the main thread
 * through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.kwad.sdk.api;

import android.content.Context;

import com.melvetro.stubads.AdBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads; a position id of 0 or less fails with onError.
 */
public class KsLoadManager {

    public static final int ERROR_POS_ID = 40003;

    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        AdBoxView.postMain(() -> {
            // Only a position id of 0 or less fails in this stub, and any other id gets an ad at
            // once, unlike the Kuaishou SDK, which asks its server and fails for ids it does not
            // know.
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_POS_ID, "invalid posId");
                return;
            }
            List<KsFeedAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                list.add(new KsFeedAd(scene.getWidth()));
            }
            listener.onFeedAdLoad(list);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdBoxView.postMain(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_POS_ID, "invalid posId");
                return;
            }
            listener.onRequestResult(1);
            List<KsInterstitialAd> list = new ArrayList<>();
            list.add(new KsInterstitialAd());
            listener.onInterstitialAdLoad(list);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdBoxView.postMain(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_POS_ID, "invalid posId");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }
}
