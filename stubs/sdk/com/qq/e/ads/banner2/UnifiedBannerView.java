/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvetro.stubads.AdBoxView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * A banner; the view itself holds the ad once onADReceive has been reported. The first attach
 * reports onADExposure, a click onADClicked, the close mark onADClosed.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdBoxView.postMain(() -> {
            if (listener == null) {
                return;
            }
            AdError error = GDTAdSdk.checkLoad(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            AdBoxView box = new AdBoxView(getContext(), width, (int) (width / 6.4f), AdBoxView.COLOR_GDT);
            box.setOnFirstAttach(() -> {
                if (listener != null) {
                    listener.onADExposure();
                }
            });
            box.setOnAdClick(() -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
            box.setOnClose(() -> {
                if (listener != null) {
                    listener.onADClosed();
                }
            });
            removeAllViews();
            addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADReceive();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
