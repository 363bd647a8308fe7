/*
 * Declares what callers need from a video player: playing a DataSource inside a container view,
 * controlling and querying that playback, and managing the receivers and listeners layered on top.
 * Receivers live in a receiver group and are added or removed by string key, while the group's
 * shared values are read through getGroupValue and written through updateGroupValue. The four
 * config ids let a screen name which receiver set it wants.
 */
package com.melvetro.recipe.player;

import android.view.ViewGroup;

import com.melvetro.playbase.event.OnErrorEventListener;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.provider.IDataProvider;
import com.melvetro.playbase.receiver.IReceiver;
import com.melvetro.playbase.receiver.IReceiverGroup;
import com.melvetro.playbase.receiver.OnReceiverEventListener;

import app.base.playlib.receiver.GroupValue;

/**
 * Playback, receiver and listener operations of the player.
 */
public interface IBeePlayer {

    /**
     * Ids choosing the receiver group configuration: list, full screen, detail or video feed.
     */
    int RECEIVER_GROUP_CONFIG_LIST = 1;
    int RECEIVER_GROUP_CONFIG_FULL_SCREEN = 2;
    int RECEIVER_GROUP_CONFIG_DETAIL = 3;
    int RECEIVER_GROUP_CONFIG_VIDEO_FEED = 4;

    /**
     * Sets the group as a whole, whereas addReceiver and removeReceiver change one entry by key.
     */
    void setReceiverGroup(IReceiverGroup receiverGroup);

    void setDataProvider(IDataProvider provider);

    GroupValue getGroupValue();

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    void play(com.melvetro.playbase.entity.DataSource data);

    void attachContainer(ViewGroup container);

    /**
     * Same as play(data) with a choice of whether to attach to the container.
     */
    void play(com.melvetro.playbase.entity.DataSource data, boolean attachToContainer);

    /**
     * Takes an int position in the same form that seekTo takes and getCurrentPosition returns.
     */
    void rePlay(int position);

    void pause();

    void resume();

    void stop();

    void seekTo(int position);

    void reset();

    void destroy();

    int getCurrentPosition();

    int getState();

    boolean isPlaying();

    boolean isInPlaybackState();

    void setLooping(boolean looping);

    void setVolume(float leftVolume, float rightVolume);

    void addOnPlayerEventListener(OnPlayerEventListener onPlayerEventListener);

    /**
     * The remove methods each return a boolean, unlike their add counterparts.
     */
    boolean removePlayerEventListener(OnPlayerEventListener onPlayerEventListener);

    void addOnErrorEventListener(OnErrorEventListener onErrorEventListener);

    boolean removeErrorEventListener(OnErrorEventListener onErrorEventListener);

    void addOnReceiverEventListener(OnReceiverEventListener onReceiverEventListener);

    boolean removeReceiverEventListener(OnReceiverEventListener onReceiverEventListener);

    /**
     * Group values are set by name, and registered update listeners are told of changes.
     */
    void updateGroupValue(String name, Object arg);

    /**
     * Registration pairs with unregisterOnGroupValueUpdateListener; a listener left registered
     * keeps hearing every updateGroupValue.
     */
    void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener onGroupValueUpdateListener);

    void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener onGroupValueUpdateListener);

    IReceiverGroup getReceiverGroup();

}
