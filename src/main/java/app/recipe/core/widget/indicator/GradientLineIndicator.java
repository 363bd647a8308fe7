/*
 * Draws a pager indicator. onPositionDataProvide supplies each title's bounds. Each onPageScrolled
 * call moves the line's left and right edges between the current and next title, blends the page
 * colours and invalidates, and onDraw then paints the stored rectangle. The two edges use separate
 * interpolators, so the line can stretch and shrink as it moves. Nothing is drawn until position
 * data and a scroll or selection give the rectangle a positive width.
 */
package app.recipe.core.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line under the selected title that slides with the pager, filled with a left-to-right
 * gradient (or, without one, with the page's colour). Mode 0: as wide as the title; 1: as wide as
 * its text; 2: lineWidth, centred.
 */
public class GradientLineIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Title bounds by page index; null until the navigator provides them.
     */
    private List<PositionData> positions;
    /**
     * Page colours in page order, reused in a cycle when there are fewer colours than pages.
     */
    private final List<Integer> colors = new ArrayList<>();
    private int gradientStart;
    private int gradientEnd;
    private boolean gradient;

    private int mode = MODE_MATCH_EDGE;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    public GradientLineIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults scale with density: on a 3.0-density screen the line is 9 px high and 30 px
        // wide.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first scroll or when the edges cross.
        if (lineRect.width() <= 0) {
            return;
        }
        if (gradient) {
            // The gradient spans only the line's current x-range, so its end colours stay at the
            // line's ends as it moves. A new shader is built on every draw.
            paint.setShader(new LinearGradient(lineRect.left, 0, lineRect.right, 0,
                    gradientStart, gradientEnd, Shader.TileMode.CLAMP));
        } else {
            // Without a gradient, the paint colour set from the page colours in onPageScrolled
            // fills the line.
            paint.setShader(null);
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        int size = positions.size();
        // Position is clamped into the list. On the last page, current and next are the same
        // title, so the line stays put.
        PositionData current = positions.get(Math.max(0, Math.min(position, size - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, size - 1)));

        if (!colors.isEmpty()) {
            // With 2 colours, page 3 uses colour 1 and blends toward colour 0.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            // An offset of 0.5 gives the ARGB value halfway between the two colours.
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }

        float currentLeft = left(current);
        float currentRight = right(current);
        float nextLeft = left(next);
        float nextRight = right(next);
        // With linear interpolators, a current left of 0, a next left of 100 and an offset of 0.25
        // give a left of 25.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The line sits at the view's bottom, raised by yOffset and lineHeight tall.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float left(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            case MODE_EXACTLY:
                // MODE_EXACTLY centres a lineWidth span: a title from 100 to 200 with lineWidth 30
                // gives 135 to 165.
                return data.mLeft + (data.width() - lineWidth) / 2;
            default:
                // Any mode other than 1 or 2 uses the title's full bounds.
                return data.mLeft;
        }
    }

    private float right(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + lineWidth) / 2;
            default:
                return data.mRight;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page snaps the line to it with no offset.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference and nothing is redrawn here; it takes effect on the next
        // scroll or selection.
        positions = dataList;
    }

    /**
     * These setters do not redraw; new values apply on the next onPageScrolled.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * One colour per page, blended while the pager moves between pages.
     */
    public void setColors(int... colors) {
        // A null or empty array leaves the paint's current colour unchanged on later scrolls.
        this.colors.clear();
        if (colors != null) {
            for (int color : colors) {
                this.colors.add(color);
            }
        }
    }

    /**
     * Fills the line from start (left) to end (right); replaces the page colours.
     */
    public void setGradientColors(int start, int end) {
        gradientStart = start;
        gradientEnd = end;
        // Nothing in this class resets the flag, so from here on onDraw always uses the shader.
        gradient = true;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null restores linear motion, so the edge calculation always has an interpolator to call.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
