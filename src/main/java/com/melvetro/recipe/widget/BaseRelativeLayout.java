/*
 * A RelativeLayout base class whose constructor inflates the subclass's layout resource into
 * itself and passes the result to onViewInflated.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 封装了一层的RelativeLayout，继承后直接返回R.layout.**常量即可同时填充布局
 */

public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the constructor chain, before any subclass field initializer or
        // constructor body. getInflatedLayout and onViewInflated therefore must not rely on
        // subclass instance fields.
        inflateLayout(context);
    }

    private void inflateLayout(final Context context) {
        // With a non-null root, inflate attaches the layout and returns the root, so
        // onViewInflated receives this layout itself, not the inflated child.
        onViewInflated(LayoutInflater.from(context).inflate(getInflatedLayout(), this));
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public abstract void onViewInflated(View child);

    public abstract int getInflatedLayout();
}
