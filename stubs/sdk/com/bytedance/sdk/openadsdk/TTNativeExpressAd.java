/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.melvetro.stubads.AdBoxView;

/**
 * A template ad (feed, interstitial, banner or draw). render() builds its view and reports it
 * through onRenderSuccess with its size in dp; the first attach to a window reports onAdShow, a
 * click onAdClicked, and the close mark (shown when a dislike callback is set) the dislike.
 */
public class TTNativeExpressAd {

    static final int KIND_FEED = 0;
    static final int KIND_INTERACTION = 1;
    static final int KIND_BANNER = 2;
    static final int KIND_DRAW = 3;

    private final Context context;
    private final AdSlot slot;
    private final int kind;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdBoxView view;
    private Dialog dialog;
    private int slideIntervalTime;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int kind) {
        this.context = context;
        this.slot = slot;
        this.kind = kind;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no dislike dialog is shown: on the close mark the stub calls
     * onShow and then onSelected at once, where the SDK waits for the user to pick a reason.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Banner carousel interval in ms; one ad has nothing to turn to. */
    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }

    public void render() {
        AdBoxView.postMain(() -> {
            if (destroyed || listener == null) {
                return;
            }
            float widthDp = slot.getExpressViewAcceptedWidth();
            if (widthDp <= 1) {
                widthDp = context.getResources().getDisplayMetrics().widthPixels
                        / context.getResources().getDisplayMetrics().density;
            }
            float heightDp = slot.getExpressViewAcceptedHeight();
            if (heightDp <= 1) {
                heightDp = kind == KIND_BANNER ? widthDp / 6.4f : widthDp * 9 / 16;
            }
            view = new AdBoxView(context, AdBoxView.dp(context, widthDp), AdBoxView.dp(context, heightDp), AdBoxView.COLOR_CSJ);
            view.setOnFirstAttach(() -> {
                if (!destroyed && listener != null) {
                    listener.onAdShow(view, kind);
                }
            });
            view.setOnAdClick(() -> {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(view, kind);
                }
            });
            if (dislikeCallback != null && kind != KIND_INTERACTION) {
                view.setOnClose(() -> {
                    if (!destroyed && dislikeCallback != null) {
                        dislikeCallback.onShow();
                        dislikeCallback.onSelected(0, "不感兴趣", false);
                    }
                });
            }
            listener.onRenderSuccess(view, widthDp, heightDp);
        });
    }

    /** Shows a rendered interstitial in a dialog over activity; its close mark closes it. */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || destroyed || activity == null || activity.isFinishing()) {
            return;
        }
        dialog = AdBoxView.showInDialog(activity, view, false, null);
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
