/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;

import com.melvetro.stubads.AdBoxView;

/**
 * One template ad. render() builds its view (getAdView) and reports onRenderSuccess; the first
 * attach to a window reports onExposed, a click onClick, the close mark onAdClosed.
 */
public class NativeExpressADData2 {

    private final Context context;
    private final int widthDp;
    private final int heightDp;
    private AdEventListener listener;
    private AdBoxView adView;
    private boolean destroyed;

    NativeExpressADData2(Context context, int widthDp, int heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        AdBoxView.postMain(() -> {
            if (destroyed || listener == null) {
                return;
            }
            float width = widthDp > 0 ? widthDp : context.getResources().getDisplayMetrics().widthPixels
                    / context.getResources().getDisplayMetrics().density;
            float height = heightDp > 0 ? heightDp : width * 9 / 16;
            adView = new AdBoxView(context, AdBoxView.dp(context, width), AdBoxView.dp(context, height), AdBoxView.COLOR_GDT);
            adView.setOnFirstAttach(() -> {
                if (!destroyed && listener != null) {
                    listener.onExposed();
                }
            });
            adView.setOnAdClick(() -> {
                if (!destroyed && listener != null) {
                    listener.onClick();
                }
            });
            adView.setOnClose(() -> {
                if (!destroyed && listener != null) {
                    listener.onAdClosed();
                }
            });
            listener.onRenderSuccess();
        });
    }

    /** Null until rendered. */
    public View getAdView() {
        return adView;
    }

    public void destroy() {
        destroyed = true;
    }
}
