/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;

import com.melvetro.stubads.AdBoxView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

/**
 * A reward video, shown full screen: onShow and onExpose when shown, onClick on a click, onClose
 * when closed. It can be shown once.
 */
public class ExpressRewardVideoAD {

    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private boolean volumeOn;
    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;

    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        AdBoxView.postMain(() -> {
            AdError error = GDTAdSdk.checkLoad(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            validity = VideoAdValidity.VALID;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    public void showAD(Activity activity) {
        if (validity != VideoAdValidity.VALID || activity == null || activity.isFinishing()) {
            return;
        }
        validity = VideoAdValidity.SHOWED;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        AdBoxView box = new AdBoxView(activity, width, height, AdBoxView.COLOR_GDT);
        box.setOnFirstAttach(() -> {
            listener.onShow();
            listener.onExpose();
        });
        box.setOnAdClick(listener::onClick);
        AdBoxView.showInDialog(activity, box, true, listener::onClose);
    }
}
