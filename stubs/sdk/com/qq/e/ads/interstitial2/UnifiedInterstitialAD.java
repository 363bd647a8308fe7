/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.melvetro.stubads.AdBoxView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * An interstitial, shown in a dialog over the activity: onADOpened and onADExposure when shown,
 * onADClicked on a click, onADClosed when it goes away (close mark or close()).
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private int videoPlayPolicy;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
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
            loaded = true;
            listener.onADReceive();
            if (listener != null) {
                listener.onRenderSuccess();
            }
        });
    }

    public void show() {
        if (!loaded || dialog != null || activity.isFinishing()) {
            return;
        }
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        AdBoxView box = new AdBoxView(activity, side, side, AdBoxView.COLOR_GDT);
        box.setOnFirstAttach(() -> {
            if (listener != null) {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
        box.setOnAdClick(() -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        dialog = AdBoxView.showInDialog(activity, box, false, () -> {
            dialog = null;
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        listener = null;
        close();
    }
}
