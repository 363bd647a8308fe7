/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.melvetro.stubads.AdBoxView;

/**
 * A splash ad. Its view counts down 5 s while attached to a window: onAdShow on the first attach,
 * onAdClicked on a click, onAdSkip on the skip button, onAdTimeOver at the end.
 */
public class TTSplashAd {

    static final int COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private AdBoxView view;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            int width = slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : context.getResources().getDisplayMetrics().widthPixels;
            int height = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : context.getResources().getDisplayMetrics().heightPixels;
            view = new AdBoxView(context, width, height, AdBoxView.COLOR_CSJ);
            view.setOnFirstAttach(() -> {
                if (listener != null) {
                    // The type is always 1 here, whereas the SDK passes the ad's interaction type.
                    listener.onAdShow(view, 1);
                }
            });
            view.setOnAdClick(() -> {
                if (listener != null) {
                    listener.onAdClicked(view, 1);
                }
            });
            view.startSkipCountdown(COUNTDOWN_SECONDS, () -> {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            });
        }
        return view;
    }
}
