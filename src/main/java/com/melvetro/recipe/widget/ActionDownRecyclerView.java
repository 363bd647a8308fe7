/*
 * A RecyclerView that notifies one optional listener whenever a touch gesture begins on it, then
 * handles the touch as usual.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ActionDownRecyclerView extends RecyclerView {
    private IMotionEventListener motionEventListener;

    public interface IMotionEventListener {
        void onActionDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs in dispatchTouchEvent, before the list or any child handles the event, so the
        // listener sees every ACTION_DOWN even when a child consumes the gesture. The event is
        // always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && motionEventListener != null) {
            motionEventListener.onActionDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    public ActionDownRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ActionDownRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionDownRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMotionEventListener(IMotionEventListener motionEventListener) {
        this.motionEventListener = motionEventListener;
    }
}
