/*
 * Wraps one MediaPlayer and keeps its own copy of the player state, so each call acts only where
 * MediaPlayer allows it. A call made too early is recorded instead: start or seek while preparing
 * sets startWhenPrepared or startPosition, and onPrepared applies them. Every change is reported
 * through the shared PlayerEventListener, and a self-reposting timer sends position, duration and
 * buffer percentage each second while playing. Surface, looping and volume are remembered and
 * applied again to each new data source.
 */
package app.base.playlib.core;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.melvetro.playbase.entity.DataSource;
import com.melvetro.playbase.event.OnErrorEventListener;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.receiver.PlayerStateGetter;

import playbase.event.BundlePool;

/**
 * The engine: Android's MediaPlayer, driven through its state machine, with its callbacks turned
 * into player events (see OnPlayerEventListener) and a timer event every second while playing.
 * Must be used on the main thread.
 */
public class SysMediaPlayer {

    /**
     * Period of the timer updates, in milliseconds.
     */
    private static final long TIMER_INTERVAL_MS = 1000;

    private final PlayerEventListener eventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by ensurePlayer and set back to null by destroy, so most methods treat null
     * as "nothing to do".
     */
    private MediaPlayer mediaPlayer;
    /**
     * Every public method decides what to do from this field alone. It must be updated on each
     * MediaPlayer transition, or calls would reach MediaPlayer in states where they throw.
     */
    private int state = PlayerStateGetter.STATE_IDLE;
    private boolean buffering;
    /**
     * Set by start or resume while preparing and consumed by onPrepared. pause, stop, reset,
     * errors and a new source clear it.
     */
    private boolean startWhenPrepared;
    /**
     * Seek target in milliseconds, held while preparing and applied once in onPrepared; 0 means no
     * pending seek.
     */
    private int startPosition;
    /**
     * Latest percentage from MediaPlayer. It is never sent on its own and only travels with the
     * timer events.
     */
    private int bufferPercentage;
    private boolean looping;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private Surface surface;

    /**
     * Runs on the main looper and reposts itself only while state is STARTED, so the chain stops
     * by itself once playback leaves that state, even without stopTimer.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerStateGetter.STATE_STARTED && mediaPlayer != null) {
                Bundle bundle = BundlePool.obtain();
                // For example, at 5 s into a 60 s clip with 40 percent buffered, the bundle
                // carries ARG1 5000, ARG2 60000 and ARG3 40.
                bundle.putInt(BundlePool.INT_ARG1, getCurrentPosition());
                bundle.putInt(BundlePool.INT_ARG2, getDuration());
                bundle.putInt(BundlePool.INT_ARG3, bufferPercentage);
                eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
                handler.postDelayed(this, TIMER_INTERVAL_MS);
            }
        }
    };

    public SysMediaPlayer(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Listeners and audio attributes are set once for each new MediaPlayer, and reset keeps them
     * for later sources.
     */
    private MediaPlayer ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            state = PlayerStateGetter.STATE_IDLE;
        }
        return mediaPlayer;
    }

    /**
     * Resets the engine and prepares the new source asynchronously; call start to play it.
     */
    public void setDataSource(DataSource dataSource) {
        MediaPlayer player = ensurePlayer();
        // Pending work from the previous source is dropped first, so an old start or seek cannot
        // apply to the new one.
        stopTimer();
        startWhenPrepared = false;
        startPosition = 0;
        bufferPercentage = 0;
        buffering = false;
        try {
            player.reset();
            state = PlayerStateGetter.STATE_IDLE;
            Bundle bundle = BundlePool.obtain();
            bundle.putSerializable("serializable_data", dataSource);
            // Sent before MediaPlayer accepts the source, so when setDataSource throws, listeners
            // see this event followed by the data source error.
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
            player.setDataSource(dataSource.getData());
            state = PlayerStateGetter.STATE_INITIALIZED;
            // The remembered settings are applied only after the source is set, while INITIALIZED
            // and before prepareAsync, where MediaPlayer accepts them.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setLooping(looping);
            player.setVolume(leftVolume, rightVolume);
            player.prepareAsync();
        } catch (Exception e) {
            state = PlayerStateGetter.STATE_ERROR;
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", String.valueOf(e));
            eventListener.onErrorEvent(OnErrorEventListener.ERROR_EVENT_DATA_SOURCE, bundle);
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // States not listed, such as IDLE, STOPPED, ERROR, END or already STARTED, are ignored.
        // After stop a new setDataSource is needed, because nothing here prepares again.
        switch (state) {
            case PlayerStateGetter.STATE_INITIALIZED:
                // still preparing: starts once prepared
                startWhenPrepared = true;
                break;
            case PlayerStateGetter.STATE_PREPARED:
            case PlayerStateGetter.STATE_PLAYBACK_COMPLETE:
                // From PLAYBACK_COMPLETE this plays the clip again, and a fresh timer chain starts
                // with it.
                mediaPlayer.start();
                state = PlayerStateGetter.STATE_STARTED;
                eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
                startTimer();
                break;
            case PlayerStateGetter.STATE_PAUSED:
                resume();
                break;
            default:
                break;
        }
    }

    /**
     * Starts playback at msec once the source is prepared.
     */
    public void start(int msec) {
        // For example, start(30000) while preparing stores 30000 here and sets startWhenPrepared;
        // onPrepared then seeks to 30000 and starts. In a playback state, msec 0 skips the seek
        // and plays from the current position.
        if (state == PlayerStateGetter.STATE_INITIALIZED) {
            startPosition = msec;
        } else if (msec > 0) {
            seekTo(msec);
        }
        start();
    }

    public void pause() {
        if (state == PlayerStateGetter.STATE_STARTED) {
            mediaPlayer.pause();
            state = PlayerStateGetter.STATE_PAUSED;
            stopTimer();
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        } else if (state == PlayerStateGetter.STATE_INITIALIZED) {
            startWhenPrepared = false;
        }
    }

    public void resume() {
        if (state == PlayerStateGetter.STATE_PAUSED) {
            mediaPlayer.start();
            state = PlayerStateGetter.STATE_STARTED;
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
            startTimer();
        } else if (state == PlayerStateGetter.STATE_INITIALIZED) {
            startWhenPrepared = true;
        }
    }

    public void seekTo(int msec) {
        // The SEEK_TO event is sent at once, and SEEK_COMPLETE follows later from
        // seekCompleteListener. In states other than these and INITIALIZED the seek is dropped.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(BundlePool.INT_DATA, msec);
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        } else if (state == PlayerStateGetter.STATE_INITIALIZED) {
            startPosition = msec;
        }
    }

    /**
     * Only prepared, playing, paused, completed or preparing players can be stopped; from IDLE,
     * STOPPED, ERROR or END nothing happens and no event is sent.
     */
    public void stop() {
        if (isInPlaybackState() || state == PlayerStateGetter.STATE_INITIALIZED) {
            if (state == PlayerStateGetter.STATE_INITIALIZED) {
                // still preparing: stop is not allowed there, reset aborts the preparation
                mediaPlayer.reset();
            } else {
                mediaPlayer.stop();
            }
            state = PlayerStateGetter.STATE_STOPPED;
            startWhenPrepared = false;
            buffering = false;
            stopTimer();
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
        }
    }

    /**
     * Works from any state while a player exists, including ERROR, and brings it back to IDLE for
     * a new source.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            state = PlayerStateGetter.STATE_IDLE;
            startWhenPrepared = false;
            buffering = false;
            stopTimer();
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
        }
    }

    /**
     * Releases the MediaPlayer; a later setDataSource creates a new one.
     */
    public void destroy() {
        // The timer is cancelled even without a player, and the DESTROY event is sent only when a
        // player was actually released.
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlayerStateGetter.STATE_END;
            buffering = false;
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
        }
    }

    public void setSurface(Surface surface) {
        // Kept even when it cannot be applied now, so setDataSource can set it on the next source.
        this.surface = surface;
        if (mediaPlayer != null && state != PlayerStateGetter.STATE_ERROR) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
                // set again with the next data source
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null && state != PlayerStateGetter.STATE_ERROR) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
        if (mediaPlayer != null && state != PlayerStateGetter.STATE_ERROR) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        // True only when the tracked state and MediaPlayer itself both say playing; otherwise a
        // paused or completed player would count as playing.
        return state == PlayerStateGetter.STATE_STARTED && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Gives 0 outside playback states, for example while preparing, so MediaPlayer is never
        // asked for the position or duration where it would fail.
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && (state == PlayerStateGetter.STATE_PREPARED
                || state == PlayerStateGetter.STATE_STARTED
                || state == PlayerStateGetter.STATE_PAUSED
                || state == PlayerStateGetter.STATE_PLAYBACK_COMPLETE);
    }

    private void startTimer() {
        // Removing first keeps repeated start or resume calls from running two timer chains. post
        // runs the first tick on the next loop pass instead of a second later.
        handler.removeCallbacks(timer);
        handler.post(timer);
    }

    private void stopTimer() {
        handler.removeCallbacks(timer);
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Callbacks from a MediaPlayer that is not the current one are ignored.
            if (mp != mediaPlayer) {
                return;
            }
            state = PlayerStateGetter.STATE_PREPARED;
            Bundle bundle = BundlePool.obtain();
            // The video size is sent as ARG1 for width and ARG2 for height, the same layout
            // videoSizeChangedListener uses.
            bundle.putInt(BundlePool.INT_ARG1, mp.getVideoWidth());
            bundle.putInt(BundlePool.INT_ARG2, mp.getVideoHeight());
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, bundle);
            if (startPosition > 0) {
                int position = startPosition;
                // Cleared before seekTo; in PREPARED, seekTo goes straight to MediaPlayer and
                // would not store the value again.
                startPosition = 0;
                seekTo(position);
            }
            // The seek is issued before start, so playback begins at the requested offset. The
            // flag is cleared first so a later prepare does not start playback by itself.
            if (startWhenPrepared) {
                startWhenPrepared = false;
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion is ignored after an error, so listeners never get PLAY_COMPLETE for a
            // failed clip.
            if (mp != mediaPlayer || state == PlayerStateGetter.STATE_ERROR) {
                return;
            }
            state = PlayerStateGetter.STATE_PLAYBACK_COMPLETE;
            // The timer ends here, and start from PLAYBACK_COMPLETE plays the clip again.
            stopTimer();
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                // Errors from a MediaPlayer that is not the current one are also marked handled,
                // so they cause no completion callback either.
                return true;
            }
            state = PlayerStateGetter.STATE_ERROR;
            buffering = false;
            startWhenPrepared = false;
            stopTimer();
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(BundlePool.INT_ARG1, what);
            bundle.putInt(BundlePool.INT_ARG2, extra);
            eventListener.onErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
            // handled: no completion callback follows
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only these three codes are turned into events; all other codes are marked handled
            // and dropped.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // This flag is what isBuffering returns until BUFFERING_END or an error clears
                    // it.
                    buffering = true;
                    eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    buffering = false;
                    eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // No player or state check is made here, so every finished seek is reported, including
            // the one onPrepared issues for startPosition.
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Every size change is passed on, with width as ARG1 and height as ARG2.
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(BundlePool.INT_ARG1, width);
            bundle.putInt(BundlePool.INT_ARG2, height);
            eventListener.onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
        }
    };
}
