/*
 * Collects settings with chained setters, then build checks the engine type and creates a
 * SysMediaPlayer that reports to the event sink.
 */
package app.base.playlib.core;

import android.content.Context;

/**
 * Builds the engine a player drives. Type 1 (the default) is Android's MediaPlayer, the only
 * engine there is.
 */
public class PlayerBuilder {

    public static final int PLAYER_TYPE_SYSTEM = 1;

    private final Context context;
    private int playerType = PLAYER_TYPE_SYSTEM;
    private PlayerEventListener eventListener;

    public PlayerBuilder(Context context) {
        this.context = context;
    }

    public PlayerBuilder setPlayerType(int playerType) {
        this.playerType = playerType;
        return this;
    }

    public PlayerBuilder setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Any type other than 1 throws. When no listener was set, a new one is made and stored, so
     * getEventListener after build returns the same sink the engine reports to.
     */
    public SysMediaPlayer build() {
        if (playerType != PLAYER_TYPE_SYSTEM) {
            throw new IllegalStateException("Unknown player type " + playerType);
        }
        if (eventListener == null) {
            eventListener = new PlayerEventListener();
        }
        return new SysMediaPlayer(eventListener);
    }
}
