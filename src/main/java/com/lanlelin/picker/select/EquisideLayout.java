package com.lanlelin.picker.select;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EquisideLayout extends FrameLayout {
    public EquisideLayout(Context context) {
        super(context);
    }

    public EquisideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the measured width, so the layout is always square, as
        // EquisideImageView is.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
