/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.melvetro.stubads.AdBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads. A load fails (onError) before TTAdSdk.init succeeded or with an empty code id;
 * otherwise it delivers adCount ads on the main thread.
 */
public class TTAdNative {

    /** Error codes of the stand-in. */
    public static final int ERROR_NOT_INIT = 4000;
    public static final int ERROR_CODE_ID = 40006;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, TTNativeExpressAd.KIND_FEED, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, TTNativeExpressAd.KIND_INTERACTION, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, TTNativeExpressAd.KIND_BANNER, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, TTNativeExpressAd.KIND_DRAW, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        AdBoxView.postMain(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(errorCode(slot), error);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            AdBoxView.postMain(() -> {
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        });
    }

    /** timeout: ms; the stand-in answers at once, so it never times out. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        AdBoxView.postMain(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(errorCode(slot), error);
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(context, slot));
        });
    }

    private void loadExpress(AdSlot slot, int kind, NativeExpressAdListener listener) {
        AdBoxView.postMain(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(errorCode(slot), error);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(context, slot, kind));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static String check(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "sdk not initialized";
        }
        if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
            return "invalid code id";
        }
        return null;
    }

    private static int errorCode(AdSlot slot) {
        return TTAdSdk.isInitSuccess() ? ERROR_CODE_ID : ERROR_NOT_INIT;
    }
}
