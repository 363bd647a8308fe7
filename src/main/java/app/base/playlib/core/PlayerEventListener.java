/*
 * Sits between the engine and the player's listeners. The engine calls it from whatever thread a
 * callback arrives on, and it moves each call to the main looper before passing it on. bind swaps
 * both targets at any time; the events still queued then reach the new targets.
 */
package app.base.playlib.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.melvetro.playbase.event.OnErrorEventListener;
import com.melvetro.playbase.event.OnPlayerEventListener;

/**
 * The engine's event sink: it forwards the engine's player and error events to the targets the
 * player binds, always on the main thread.
 */
public class PlayerEventListener implements OnPlayerEventListener, OnErrorEventListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because bind may run on a different thread from the one delivering events; a null
     * target silently drops the event.
     */
    private volatile OnPlayerEventListener playerTarget;
    private volatile OnErrorEventListener errorTarget;

    public void bind(OnPlayerEventListener playerTarget, OnErrorEventListener errorTarget) {
        this.playerTarget = playerTarget;
        this.errorTarget = errorTarget;
    }

    @Override
    public void onPlayerEvent(final int eventCode, final Bundle bundle) {
        // Off the main thread the same call is posted and runs again on the main looper, where
        // this check passes. The bundle is passed on unchanged, and posted events keep their
        // order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayerEvent(eventCode, bundle);
                }
            });
            return;
        }
        // Read once into a local, so a concurrent bind cannot change the target between the null
        // check and the call.
        OnPlayerEventListener target = playerTarget;
        if (target != null) {
            target.onPlayerEvent(eventCode, bundle);
        }
    }

    @Override
    public void onErrorEvent(final int eventCode, final Bundle bundle) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onErrorEvent(eventCode, bundle);
                }
            });
            return;
        }
        OnErrorEventListener target = errorTarget;
        if (target != null) {
            target.onErrorEvent(eventCode, bundle);
        }
    }
}
