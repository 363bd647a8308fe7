/*
 * A CardView whose four corners take separate radii from XML attributes. The radii are applied by
 * clipping the canvas to a rounded path before the card draws its content.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.melvetro.recipe.R;

/**
 * 四个角可分别设置圆角半径的CardView
 */
public class RadiusCardView extends CardView {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Clears CardView's own uniform radius, so only the per-corner values shape the corners.
        setRadius(0f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
        topLeftRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_topLeftRadius, 0f);
        topRightRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_topRightRadius, 0f);
        bottomRightRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_bottomRightRadius, 0f);
        bottomLeftRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_bottomLeftRadius, 0f);

        // Replaces the card background with a ColorDrawable, whose default color is transparent.
        setBackground(new ColorDrawable());
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        // Path.addRoundRect takes an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left. That is why each value is listed twice.
        float[] radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        path.addRoundRect(getRectF(), radii, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);

    }

    private RectF getRectF() {
        Rect r = new Rect();
        // getDrawingRect includes the scroll offsets, so the clip rectangle follows the area
        // actually drawn.
        getDrawingRect(r);

        return new RectF(r);
    }
}
