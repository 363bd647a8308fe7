package app.player;

import android.content.Context;
import android.os.Bundle;

import com.melvetro.playbase.entity.DataSource;

import playbase.player.PlayerBuilder;
import playbase.player.PlayerEventListener;

public class PlayerReceiverGroup extends BasePlayer {

    private static volatile PlayerReceiverGroup instance;

    public PlayerReceiverGroup(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // Cleared before the parent teardown so the static field no longer holds this group even
        // if that teardown throws.
        instance = null;
        super.destroy();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // ErrorCover sends -100 whenever it shows its tip, so the player is reset each time an
        // error tip appears.
        if (eventCode == -100) {
            reset();
        }
    }

    @Override
    public PlayerBuilder createBuilder(Context context) {
        PlayerBuilder builder = new PlayerBuilder(context);
        builder.setEventListener(new PlayerEventListener());
        return builder;
    }

    @Override
    public void onDataSource(DataSource dds) {

    }
}
