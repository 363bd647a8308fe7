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
 * A feed ad. Its view (16:9 at the scene's width) reports onAdShow on the first attach to a
 * window, onAdClicked on a click and onDislikeClicked on the close mark.
 */
public class KsFeedAd {

    private final int widthPx;
    private AdInteractionListener listener;
    private AdBoxView view;

    KsFeedAd(int widthPx) {
        this.widthPx = widthPx;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            int width = widthPx > 0 ? widthPx : context.getResources().getDisplayMetrics().widthPixels;
            view = new AdBoxView(context, width, width * 9 / 16, AdBoxView.COLOR_KS);
            view.setOnFirstAttach(() -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            view.setOnAdClick(() -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            view.setOnClose(() -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            });
        }
        return view;
    }
}
