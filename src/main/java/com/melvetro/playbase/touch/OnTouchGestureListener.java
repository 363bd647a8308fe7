/*
 * Gesture callbacks forwarded from the player view, named like GestureDetector's, plus
 * onEndGesture to mark the end of a gesture.
 */
package com.melvetro.playbase.touch;

import android.view.MotionEvent;

/**
 * Gestures on the player view, for receivers that want them.
 */
public interface OnTouchGestureListener {

    void onSingleTapConfirmed(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onLongPress(MotionEvent e);

    void onEndGesture();

    void onDoubleTap(MotionEvent e);
}
