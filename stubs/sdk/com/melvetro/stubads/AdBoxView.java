/*
 * Shared by the stand-ins of the ad SDKs in stubs/sdk (CSJ com.bytedance.sdk.openadsdk, GDT
 * com.qq.e.ads, Kuaishou com.kwad.sdk.api, Baidu com.baidu.mobads.sdk.api); not a class of any SDK.
 * The "ad" every stand-in delivers: a solid box with the word "AD". Nothing is fetched, paid or
 * tracked. It can carry a close mark (dislike/close), a skip button with a countdown (splash), and
 * it reports its first attach to a window (the SDKs' show/exposure).
 */
package com.melvetro.stubads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdBoxView extends FrameLayout {

    /** Box colour per vendor, so a test or a look at the screen tells them apart. */
    public static final int COLOR_CSJ = 0xFF3F7FBF;
    public static final int COLOR_GDT = 0xFF3FA35F;
    public static final int COLOR_KS = 0xFFE0843A;
    public static final int COLOR_BD = 0xFF7F5FBF;

    private final int desiredWidth;
    private final int desiredHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView closeView;
    private TextView skipView;
    private Runnable onFirstAttach;
    private boolean attachedOnce;
    private int secondsLeft;
    private Countdown countdown;

    /** A countdown that runs only while the box is attached to a window. */
    public interface Countdown {
        /** Seconds left, once a second from the start. */
        default void onTick(int secondsLeft) {
        }

        void onFinish();
    }

    /**
     * @param widthPx  desired width; used when the parent leaves the size open
     * @param heightPx desired height
     */
    public AdBoxView(Context context, int widthPx, int heightPx, int color) {
        super(context);
        desiredWidth = widthPx;
        desiredHeight = heightPx;
        setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!attachedOnce) {
                    attachedOnce = true;
                    if (onFirstAttach != null) {
                        onFirstAttach.run();
                    }
                }
                if (countdown != null && secondsLeft > 0) {
                    handler.postDelayed(tick, 1000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
    }

    /** Runs once, the first time the box is attached to a window. */
    public void setOnFirstAttach(Runnable onFirstAttach) {
        this.onFirstAttach = onFirstAttach;
    }

    /** Click anywhere on the box but the close mark and the skip button. */
    public void setOnAdClick(Runnable onClick) {
        setOnClickListener(v -> onClick.run());
    }

    /** Shows a close mark "×" in the top right corner. */
    public void setOnClose(Runnable onClose) {
        if (closeView == null) {
            closeView = cornerText("×");
            addView(closeView, cornerParams());
        }
        closeView.setOnClickListener(v -> onClose.run());
    }

    /**
     * Shows a skip button "跳过 N" in the top right corner and counts down from seconds while
     * attached; skip and the end of the countdown stop it.
     */
    public void startSkipCountdown(int seconds, Runnable onSkip, Countdown countdown) {
        this.countdown = countdown;
        secondsLeft = seconds;
        skipView = cornerText("跳过 " + seconds);
        addView(skipView, cornerParams());
        skipView.setOnClickListener(v -> {
            stopCountdown();
            onSkip.run();
        });
        if (isAttachedToWindow()) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopCountdown() {
        countdown = null;
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countdown == null) {
                return;
            }
            secondsLeft--;
            skipView.setText("跳过 " + secondsLeft);
            Countdown current = countdown;
            current.onTick(secondsLeft);
            if (secondsLeft <= 0) {
                stopCountdown();
                current.onFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private TextView cornerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    private static LayoutParams cornerParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** dp to px on the box's context. */
    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows box in a dialog over activity (an interstitial or a full-screen ad). The box gets a
     * close mark that dismisses the dialog; onDismiss runs however the dialog goes away.
     */
    public static Dialog showInDialog(Activity activity, AdBoxView box, boolean fullScreen, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        box.setOnClose(dialog::dismiss);
        dialog.setContentView(box);
        if (fullScreen && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Posts work to the main thread, as the SDKs deliver their results. */
    public static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
