/*
 * Rounds the view's corners by clipping it to an outline instead of reshaping the bitmap, so any
 * drawable or scale type gets the same corners.
 */
package com.lanlelin.widget.view.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (6dp).
 */
public class CysRoundedImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 6f;

    public CysRoundedImageView(Context context) {
        this(context, null);
    }

    public CysRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CysRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels once; at a density of 3, 6dp gives an 18px radius.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size on each call, so the rounded rectangle follows
                // layout changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
