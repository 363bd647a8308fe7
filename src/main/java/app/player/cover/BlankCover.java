/*
 * A cover that inflates no layout and ignores everything it receives. Every player, error and
 * receiver event, and every touch gesture callback, lands in an empty method. It can sit in a
 * receiver group where a cover that implements OnTouchGestureListener is expected, without
 * changing what is shown.
 */
package app.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.melvetro.playbase.touch.OnTouchGestureListener;

import playbase.receiver.BaseCover;

public class BlankCover extends BaseCover implements OnTouchGestureListener {

    public BlankCover(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Returning null means no view is built for this cover.
        return null;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }
}
