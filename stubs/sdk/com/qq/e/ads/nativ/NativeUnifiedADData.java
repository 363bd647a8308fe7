/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvetro.stubads.AdBoxView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * One self-render ad: plain texts and no images (nothing is fetched). Binding it to a container
 * adds a small "AD" mark at the given position; the first attach of the container reports
 * onADExposed, a click on a clickable view onADClicked.
 */
public class NativeUnifiedADData {

    /** Pattern type of a one-image ad. */
    public static final int PATTERN_ONE_IMAGE = 1;

    private NativeADEventListener listener;
    private boolean destroyed;

    NativeUnifiedADData() {
    }

    public int getAdPatternType() {
        return PATTERN_ONE_IMAGE;
    }

    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return "广告";
    }

    public String getImgUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews, List<View> customClickableViews) {
        int side = AdBoxView.dp(context, 24);
        AdBoxView mark = new AdBoxView(context, side, side / 2, AdBoxView.COLOR_GDT);
        container.addView(mark, logoParams != null ? logoParams : new FrameLayout.LayoutParams(side, side / 2));
        mark.setOnFirstAttach(() -> {
            if (!destroyed && listener != null) {
                listener.onADExposed();
            }
        });
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (!destroyed && listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
