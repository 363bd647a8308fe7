/*
 * Wraps BasePlayer with a player built from a PlayerBuilder that gets a new PlayerEventListener.
 * It ignores player events, error events and new data sources, and resets only on receiver event
 * code -100, the code ErrorCover raises when it shows its error panel.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;

import com.melvetro.playbase.entity.DataSource;

import app.base.playlib.core.PlayerBuilder;
import app.base.playlib.core.PlayerEventListener;

public class PlayerReceiverGroup extends BasePlayer {

    private static volatile PlayerReceiverGroup instance;

    public PlayerReceiverGroup(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // The static reference is cleared before the base teardown runs.
        instance = null;
        super.destroy();
    }

    @Override
    public void handlePlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void handleErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void handleReceiverEvent(int eventCode, Bundle bundle) {
        // Codes other than -100 are ignored.
        if (eventCode == -100) {
            reset();
        }
    }

    @Override
    public PlayerBuilder createPlayerBuilder(Context context) {
        PlayerBuilder builder = new PlayerBuilder(context);
        builder.setEventListener(new PlayerEventListener());
        return builder;
    }

    @Override
    public void onDataSourceSet(DataSource dataSource) {

    }
}
