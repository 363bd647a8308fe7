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
        // Re-applies the measured width and height unchanged, so this layout measures exactly as a
        // plain FrameLayout does.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
