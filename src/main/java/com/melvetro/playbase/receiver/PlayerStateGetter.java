/*
 * Read-only view of the player state and buffering flag handed to receivers, so they can decide
 * what to show without holding the player.
 */
package com.melvetro.playbase.receiver;

/**
 * Read access to the player's state for receivers. States: -2 end, -1 error, 0 idle,
 * 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 playback complete.
 */
public interface PlayerStateGetter {

    int STATE_END = -2;
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_INITIALIZED = 1;
    int STATE_PREPARED = 2;
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_PLAYBACK_COMPLETE = 6;

    int getState();

    boolean isBuffering();
}
