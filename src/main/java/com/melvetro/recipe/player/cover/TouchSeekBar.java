/*
 * Turns a horizontal drag on this view into seek bar control. On ACTION_DOWN it records the screen
 * x. Once a later move goes more than TOUCH_SLOP pixels from that point, it shows the hidden seek
 * bar and forwards each move event to it. Progress changes and the start and end of the drag are
 * reported through OnControllerListener. firstMove is shared state between onTouchEvent and
 * resetSeekBar: it makes onStartTrackingTouch fire once per gesture, and it is re-armed when the
 * finger lifts or the seek bar stops tracking.
 */
package com.melvetro.recipe.player.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvetro.recipe.R;

import app.util.Logger;

/**
 * 控制滑动条 展示
 */
public class TouchSeekBar extends ConstraintLayout {

    private static final String TAG = "TouchSeekBar";
    /**
     * Hidden until a drag passes the slop, and hidden again by resetSeekBar.
     */
    private android.widget.SeekBar seekBar;

    /**
     * Pixel threshold on the absolute raw x distance; the distance must be strictly greater, so a
     * move of exactly 10 does not start a drag.
     */
    private static final long TOUCH_SLOP = 10L;
    /**
     * Screen-space x of the last ACTION_DOWN, the origin for the slop test.
     */
    public float downRawX;
    /**
     * 第一次滑动 当滑动x轴 距离大于 10 的时候，识别手势为滑动。
     */
    public boolean firstMove = true;
    /**
     * Screen-space x of the latest ACTION_MOVE.
     */
    public float currentRawX;

    public TouchSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public TouchSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflates the layout with this view as parent, so the seek bar found next is a child of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.layout_touch_seek_bar, this);
        seekBar = findViewById(R.id.seek_bar);
        if (null != seekBar) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every progress change is passed on, whether it came from the user or from
                    // code.
                    if (null != controllerListener) {
                        controllerListener.onProgressChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // When the seek bar ends its own tracking, the same reset runs as on
                    // ACTION_UP.
                    resetSeekBar();
                }
            });
        }
    }

    /**
     * Re-arms firstMove so the next drag reports its start again, hides the bar, then tells the
     * listener the drag ended.
     */
    private void resetSeekBar() {
        firstMove = true;
        seekBar.setVisibility(View.GONE);
        if (null != controllerListener) {
            controllerListener.onStopTrackingTouch();
        }
    }

    public interface OnControllerListener {
        /**
         * 进度变更
         *
         * @param progress 进度值
         */
        void onProgressChanged(int progress);

        /**
         * 触摸 开始
         */
        void onStartTrackingTouch();

        /**
         * 触摸 结束
         */
        void onStopTrackingTouch();
    }

    /**
     * Optional; every callback site checks it for null.
     */
    private OnControllerListener controllerListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.logDebug(TAG, "onTouch: ACTION_DOWN");
                downRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logDebug(TAG, "onTouch: ACTION_MOVE" + firstMove);
                currentRawX = event.getRawX();
                // The test uses distance from the down point, not from the previous move: with
                // downRawX 100, a move to 108 (8) does nothing, and a move to 115 (15) shows the
                // bar and starts forwarding.
                if (Math.abs(currentRawX - downRawX) > TOUCH_SLOP) {
                    seekBar.setVisibility(View.VISIBLE);
                    // Once the drag is recognised, ancestors are asked not to intercept, so a
                    // scrolling parent cannot take the rest of the gesture.
                    requestDisallowInterceptTouchEvent(true);
                    if (null != seekBar) {
                        // The same MotionEvent is handed to the seek bar, which moves its thumb
                        // and so fires onProgressChanged.
                        seekBar.onTouchEvent(event);
                    }
                    // Only the first move past the slop in a gesture reports the start; firstMove
                    // stays false until reset.
                    if (firstMove) {
                        if (null != controllerListener) {
                            controllerListener.onStartTrackingTouch();
                        }
                    }
                    firstMove = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.logDebug(TAG, "onTouch: ACTION_UP");
                // Lifting the finger always resets, even if no drag was recognised.
                resetSeekBar();
                break;
            default:
                break;
        }
        // Returns true while no drag is in progress, so ACTION_DOWN is consumed. Once the drag has
        // started, move events return false until the reset.
        return firstMove;
    }

    /**
     * Passing null stops all callbacks.
     */
    public void setOnControllerListener(@Nullable OnControllerListener listener) {
        this.controllerListener = listener;
    }
}
