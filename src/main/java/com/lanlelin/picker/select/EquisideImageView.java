/*
 * An ImageView that is always measured square, its height set to whatever width the normal measure
 * pass yields.
 */
package com.lanlelin.picker.select;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EquisideImageView extends ImageView {
    public EquisideImageView(Context context) {
        super(context);
    }

    public EquisideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width wins: a 300-pixel-wide cell gets a height of 300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
