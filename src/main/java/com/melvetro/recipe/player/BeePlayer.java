/*
 * Extends BasePlayer as a lazily created process-wide singleton that plays through the system
 * player type. It keeps the container view's screen on while playback runs and releases it when
 * playback pauses, stops or completes. It resets itself on error code -100 and ignores other error
 * codes. It tracks one page detach callback through a soft reference, and registering a different
 * callback first notifies the previous one to detach.
 */
package com.melvetro.recipe.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvetro.playbase.event.OnPlayerEventListener;

import app.player.BasePlayer;
import app.player.ReceiverGroupFactory;
import app.base.playlib.core.PlayerBuilder;
import app.base.playlib.core.PlayerEventListener;

import java.lang.ref.SoftReference;

public class BeePlayer extends BasePlayer {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object.
     */
    private static volatile BeePlayer instance;

    private SoftReference<PageDetachCallback> detachCallbackRef = null;

    public interface PageDetachCallback {
        void onPlayViewDetach();
    }

    public BeePlayer(Context context) {
        super(context);
    }

    /**
     * The context from the first call is kept; later calls ignore their argument until destroy
     * clears the instance.
     */
    public static BeePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (BeePlayer.class) {
                if (instance == null) {
                    instance = new BeePlayer(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        // Cleared before the base teardown, so the next getInstance builds a fresh player.
        instance = null;
        super.destroy();
    }

    @Override
    public void handlePlayerEvent(int code, Bundle bundle) {
        // Keep the screen on while playing, release it on pause, stop or completion
        switch (code) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                setScreenKeepOn(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                setScreenKeepOn(false);
                break;
        }
    }

    @Override
    public void handleReceiverEvent(int code, Bundle bundle) {

    }

    @Override
    public void handleErrorEvent(int code, Bundle bundle) {
        if (code == -100) {
            reset();
        }
    }

    @Override
    public void onDataSourceSet(com.melvetro.playbase.entity.DataSource dataSource) {

    }

    @Override
    public PlayerBuilder createPlayerBuilder(Context context) {
        PlayerBuilder builder = new PlayerBuilder(context);
        builder.setPlayerType(PlayerBuilder.PLAYER_TYPE_SYSTEM);
        builder.setEventListener(new PlayerEventListener());
        return builder;
    }

    public void setDetachCallback(PageDetachCallback callback) {

        // Registering the callback already held does nothing, so a page is never told to detach
        // from its own view.
        if (isCurrentDetachCallback(callback)) return;

        notifyAndClearDetachCallback();

        // A soft reference lets the callback be collected under memory pressure; get() then
        // returns null and the notification is skipped.
        detachCallbackRef = new SoftReference<>(callback);
    }


    private void notifyAndClearDetachCallback() {
        if (detachCallbackRef != null) {
            PageDetachCallback callback = detachCallbackRef.get();
            if (callback != null) {
                callback.onPlayViewDetach();
            }
            detachCallbackRef.clear();
        }
    }

    private boolean isCurrentDetachCallback(PageDetachCallback callback) {
        // A null argument never matches, so setDetachCallback(null) notifies the current holder
        // and leaves no live callback.
        return callback != null
                && detachCallbackRef != null
                && callback == detachCallbackRef.get();
    }

    private void setScreenKeepOn(boolean flag) {
        View container = getContainerView();
        if (null != container) {
            container.setKeepScreenOn(flag);
        }
    }

    public void initReceiverGroup(Context context) {
        // Builds the receiver group only once; later calls keep the existing group and ignore
        // their context.
        if (null == getReceiverGroup()) {
            setReceiverGroup(ReceiverGroupFactory.getInstance().createReceiverGroup(context));
        }
    }

}
