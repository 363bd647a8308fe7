/*
 * A plain View that paints one filled rectangle in main_color; its width tracks the stored
 * progress, and every setProgress triggers a redraw.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvetro.recipe.R;

/**
 * The thin page-load bar of the browser: fills from the left, progress 0 to 100.
 */
public class SRProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public SRProgressBar(Context context) {
        this(context, null);
    }

    public SRProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.main_color));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0. invalidate then
        // schedules onDraw.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle covers the full height from the left edge. For example, at width 400 px
        // and progress 25, right = 400 * 25 / 100 = 100 px.
        float right = getWidth() * progress / 100f;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
