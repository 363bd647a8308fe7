/*
 * Overrides onTouchEvent so the text view's normal handling still runs, while the return value
 * reports only whether a span claimed the event.
 */
package com.melvetro.recipe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with clickable spans that keeps only the touches that hit a span: its movement
 * method sets spanTouched, and every other touch goes on to the parent (e.g. the list row).
 */
public class TextViewFixTouch extends AppCompatTextView {

    /**
     * Set by the movement method while it handles a touch on a span.
     */
    public boolean spanTouched;

    public TextViewFixTouch(Context context) {
        super(context);
    }

    public TextViewFixTouch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so a true left from an earlier touch never claims this one.
        // Returning false on ACTION_DOWN means this view receives no more events of that gesture.
        spanTouched = false;
        super.onTouchEvent(event);
        return spanTouched;
    }
}
