/*
 * Sits between a playback engine and the views and listeners around it. The constructor builds the
 * engine and routes its player and error events into the dispatch methods; each event then goes to
 * the subclass hook, every receiver in the group and the added listeners, in that order.
 * setReceiverGroup binds receivers to this player and starts a broadcast receiver that pushes
 * network changes to them, while ensureContainer builds the view lazily and gives its surface to
 * the engine.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.melvetro.playbase.entity.DataSource;
import com.melvetro.playbase.event.OnErrorEventListener;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.receiver.IReceiver;
import com.melvetro.playbase.receiver.IReceiverGroup;
import com.melvetro.playbase.receiver.OnReceiverEventListener;
import com.melvetro.playbase.receiver.PlayerStateGetter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.playlib.core.PlayerBuilder;
import app.base.playlib.core.PlayerEventListener;
import app.base.playlib.core.SysMediaPlayer;
import app.base.playlib.receiver.GroupValue;
import playbase.event.BundlePool;
import playbase.network.NetworkUtils;
import playbase.receiver.BaseCover;
import playbase.widget.PlayerContainer;

/**
 * A player: the engine built by createPlayerBuilder, a container view (render view and covers)
 * that can be moved between pages with attachContainer, and a receiver group whose covers get
 * every player, error and receiver event. Subclasses see each event first through the handle*
 * hooks. Use it on the main thread.
 */
public abstract class BasePlayer implements PlayerStateGetter {

    /**
     * Producer data key under which receivers get the network state (see NetworkUtils).
     */
    public static final String KEY_NETWORK_STATE = "network_state";

    /**
     * The application context when one exists, so the engine, views and broadcast registration are
     * tied to the process rather than to the page that made the player.
     */
    private final Context context;
    private final SysMediaPlayer engine;

    private PlayerContainer container;
    private Surface surface;
    private DataSource dataSource;

    private IReceiverGroup receiverGroup;
    /**
     * Created on first request by getGroupValue and returned only while the group is absent or has
     * no values of its own.
     */
    private GroupValue ownGroupValue;

    /**
     * Copy-on-write lists, so a listener may add or remove listeners while an event is being
     * dispatched without disturbing that dispatch.
     */
    private final List<OnPlayerEventListener> playerEventListeners = new CopyOnWriteArrayList<>();
    private final List<OnErrorEventListener> errorEventListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiverEventListener> receiverEventListeners = new CopyOnWriteArrayList<>();

    private BroadcastReceiver networkReceiver;
    /**
     * Last network state sent to receivers; a broadcast with the same state is dropped.
     */
    private int networkState;

    public BasePlayer(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        // createPlayerBuilder is abstract and runs here, inside the constructor, so any subclass
        // fields are still at their defaults when it runs.
        PlayerBuilder builder = createPlayerBuilder(this.context);
        PlayerEventListener sink = builder.getEventListener();
        // A builder without an event sink gets one, so the engine's events always reach the
        // dispatch methods below.
        if (sink == null) {
            sink = new PlayerEventListener();
            builder.setEventListener(sink);
        }
        sink.bind(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                dispatchPlayerEvent(eventCode, bundle);
            }
        }, new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                dispatchErrorEvent(eventCode, bundle);
            }
        });
        engine = builder.build();
    }

    public abstract PlayerBuilder createPlayerBuilder(Context context);

    public abstract void handlePlayerEvent(int code, Bundle bundle);

    public abstract void handleReceiverEvent(int code, Bundle bundle);

    public abstract void handleErrorEvent(int code, Bundle bundle);

    public abstract void onDataSourceSet(DataSource dataSource);

    // ---- playback

    /**
     * Plays the source from the start, replacing whatever was playing.
     */
    public void play(DataSource dataSource) {
        // The source is kept so rePlay and retry requests can start it again; onDataSourceSet runs
        // before the engine gets it.
        this.dataSource = dataSource;
        onDataSourceSet(dataSource);
        engine.setDataSource(dataSource);
        engine.start();
    }

    /**
     * Plays the current source again from msec.
     */
    public void rePlay(int msec) {
        // Before any play there is no source and the call does nothing; otherwise the kept source
        // is handed to the engine again and started at msec.
        if (dataSource != null) {
            engine.setDataSource(dataSource);
            engine.start(msec);
        }
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        engine.resume();
    }

    public void stop() {
        engine.stop();
    }

    public void reset() {
        engine.reset();
    }

    public void seekTo(int msec) {
        engine.seekTo(msec);
    }

    public void setLooping(boolean looping) {
        engine.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        engine.setVolume(leftVolume, rightVolume);
    }

    /**
     * Releases the engine and takes the container off the page. The player can still play again
     * later; it then builds a new engine.
     */
    public void destroy() {
        // The network receiver goes with the engine, and the container leaves its parent; the
        // container itself is kept, so a later attachContainer reuses it.
        engine.destroy();
        stopNetworkProducer();
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public int getState() {
        return engine.getState();
    }

    @Override
    public boolean isBuffering() {
        return engine.isBuffering();
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    public int getDuration() {
        return engine.getDuration();
    }

    // ---- views

    /**
     * Moves the player's view (video and covers) into parent, filling it.
     */
    public void attachContainer(ViewGroup parent) {
        PlayerContainer view = ensureContainer();
        if (parent == null || view.getParent() == parent) {
            return;
        }
        // A view may have only one parent, so it leaves the old page first; addView would throw
        // otherwise.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The player's view, or null before the first attachContainer.
     */
    public View getContainerView() {
        return container;
    }

    private PlayerContainer ensureContainer() {
        if (container == null) {
            // Built on first use: the TextureView's surface is handed to the engine once it
            // exists, and withdrawn and released when it goes.
            container = new PlayerContainer(context);
            TextureView renderView = new TextureView(context);
            renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    engine.setSurface(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // The engine lets go of the surface before it is released, and returning true
                    // lets the TextureView free its SurfaceTexture.
                    engine.setSurface(null);
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            container.setRenderView(renderView);
            // Covers of a group set before the container existed were skipped by attachReceiver,
            // so they are added here.
            if (receiverGroup != null) {
                for (IReceiver receiver : receiverGroup.getReceivers()) {
                    if (receiver instanceof BaseCover) {
                        container.addCover((BaseCover) receiver);
                    }
                }
            }
        }
        return container;
    }

    // ---- receivers

    public void setReceiverGroup(IReceiverGroup group) {
        // Setting the same group again does nothing; switching unbinds every receiver of the old
        // group and stops its network updates before the new group is bound.
        if (group == receiverGroup) {
            return;
        }
        if (receiverGroup != null) {
            receiverGroup.removeOnReceiverGroupChangeListener(groupChangeListener);
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                detachReceiver(receiver);
            }
            stopNetworkProducer();
        }
        receiverGroup = group;
        if (group != null) {
            group.addOnReceiverGroupChangeListener(groupChangeListener);
            for (IReceiver receiver : group.getReceivers()) {
                attachReceiver(receiver);
            }
            // The producer starts after the receivers are bound, so its first change reaches all
            // of them.
            startNetworkProducer();
        }
    }

    public IReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    /**
     * The receiver group's shared values, or the player's own while it has no group.
     */
    public GroupValue getGroupValue() {
        if (receiverGroup != null && receiverGroup.getGroupValue() != null) {
            return receiverGroup.getGroupValue();
        }
        if (ownGroupValue == null) {
            ownGroupValue = new GroupValue();
        }
        return ownGroupValue;
    }

    /**
     * Keeps this player's bindings in step when receivers are added to or removed from the current
     * group after it was set.
     */
    private final IReceiverGroup.OnReceiverGroupChangeListener groupChangeListener =
            new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdd(String key, IReceiver receiver) {
                    attachReceiver(receiver);
                }

                @Override
                public void onReceiverRemove(String key, IReceiver receiver) {
                    detachReceiver(receiver);
                }
            };

    private void attachReceiver(final IReceiver receiver) {
        // Each receiver can ask this player for state and sends its events through
        // dispatchReceiverEvent, which knows it as the sender.
        receiver.bindStateGetter(this);
        receiver.bindReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                dispatchReceiverEvent(receiver, eventCode, bundle);
            }
        });
        // Without a container the cover waits for ensureContainer.
        if (receiver instanceof BaseCover && container != null) {
            container.addCover((BaseCover) receiver);
        }
    }

    private void detachReceiver(IReceiver receiver) {
        // Both bindings are cleared so a removed receiver can no longer send events through this
        // player or read its state.
        receiver.bindReceiverEventListener(null);
        receiver.bindStateGetter(null);
        if (receiver instanceof BaseCover && container != null) {
            container.removeCover((BaseCover) receiver);
        }
    }

    // ---- listeners

    public void addOnPlayerEventListener(OnPlayerEventListener listener) {
        // Null and duplicates are ignored, so a listener hears each event once.
        if (listener != null && !playerEventListeners.contains(listener)) {
            playerEventListeners.add(listener);
        }
    }

    public boolean removePlayerEventListener(OnPlayerEventListener listener) {
        // Returns whether the listener was registered.
        return playerEventListeners.remove(listener);
    }

    public void addOnErrorEventListener(OnErrorEventListener listener) {
        if (listener != null && !errorEventListeners.contains(listener)) {
            errorEventListeners.add(listener);
        }
    }

    public boolean removeErrorEventListener(OnErrorEventListener listener) {
        return errorEventListeners.remove(listener);
    }

    public void addOnReceiverEventListener(OnReceiverEventListener listener) {
        if (listener != null && !receiverEventListeners.contains(listener)) {
            receiverEventListeners.add(listener);
        }
    }

    public boolean removeReceiverEventListener(OnReceiverEventListener listener) {
        return receiverEventListeners.remove(listener);
    }

    // ---- dispatch

    private void dispatchPlayerEvent(int code, Bundle bundle) {
        // The subclass hook runs first, so it can react before any receiver or listener sees the
        // event.
        handlePlayerEvent(code, bundle);
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onPlayerEvent(code, bundle);
            }
        }
        for (OnPlayerEventListener listener : playerEventListeners) {
            listener.onPlayerEvent(code, bundle);
        }
    }

    private void dispatchErrorEvent(int code, Bundle bundle) {
        // Same order as player events: subclass, receivers, then listeners.
        handleErrorEvent(code, bundle);
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onErrorEvent(code, bundle);
            }
        }
        for (OnErrorEventListener listener : errorEventListeners) {
            listener.onErrorEvent(code, bundle);
        }
    }

    /**
     * An event a receiver sent: the subclass, the other receivers and the listeners hear of it
     * first; then a retry request (-660011) plays the source again from "int_data".
     */
    private void dispatchReceiverEvent(IReceiver sender, int code, Bundle bundle) {
        handleReceiverEvent(code, bundle);
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                // The sender is skipped so a receiver does not hear its own event.
                if (receiver != sender) {
                    receiver.onReceiverEvent(code, bundle);
                }
            }
        }
        for (OnReceiverEventListener listener : receiverEventListeners) {
            listener.onReceiverEvent(code, bundle);
        }
        if (code == OnReceiverEventListener.CODE_REQUEST_RETRY) {
            // The retry comes last, after every receiver has seen the request; a bundle without
            // INT_DATA starts from 0, and with no kept source rePlay does nothing.
            rePlay(bundle == null ? 0 : bundle.getInt(BundlePool.INT_DATA, 0));
        }
    }

    // ---- network state producer

    private void startNetworkProducer() {
        // Already running: a second start would register a second receiver.
        if (networkReceiver != null) {
            return;
        }
        // The current state is read first, so a later broadcast that reports an unchanged state
        // sends nothing.
        networkState = NetworkUtils.getNetworkState(context);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The state is read again on each broadcast instead of from the intent, and only a
                // change is passed on.
                int state = NetworkUtils.getNetworkState(context);
                if (state == networkState) {
                    return;
                }
                networkState = state;
                if (receiverGroup != null) {
                    for (IReceiver receiver : receiverGroup.getReceivers()) {
                        receiver.onProducerData(KEY_NETWORK_STATE, state);
                    }
                }
            }
        };
        @SuppressWarnings("deprecation")
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Android 13 added the export flag; this receiver is registered as not exported, a
            // flag earlier versions cannot take.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(networkReceiver, filter);
            }
        } catch (RuntimeException e) {
            // On failure the field goes back to null, so stop does nothing and a later start tries
            // again.
            networkReceiver = null;
        }
    }

    private void stopNetworkProducer() {
        if (networkReceiver != null) {
            try {
                // Unregistering may throw if the receiver is no longer registered; the field is
                // cleared either way.
                context.unregisterReceiver(networkReceiver);
            } catch (RuntimeException ignored) {
                // already gone
            }
            networkReceiver = null;
        }
    }
}
