/*
 * A Lottie spinner cover that follows the player's loading phases. Buffering starts, seeks and new
 * data sources request it to show. Render start, seek complete, buffering end and stop hide it.
 * Errors, receiver code -100, and the "error_show" group value set by ErrorCover also hide it and
 * block showing until a retry request clears the error flag. All visibility changes go through a
 * main-looper Handler, so they run on the UI thread, and showing is delayed.
 */
package app.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.receiver.IReceiverGroup;
import com.melvetro.playbase.receiver.OnReceiverEventListener;
import com.melvetro.playbase.receiver.PlayerStateGetter;
import com.melvetro.recipe.R;

import app.util.Logger;
import playbase.receiver.BaseCover;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingCover extends BaseCover {//加载

    private final static String TAG = "LoadingCover";

    private LottieAnimationView loadingView;
    private final int showMessageWhat = 200;
    private final int hideMessageWhat = 101;
    /**
     * Once set, every show request turns into a hide until CODE_REQUEST_RETRY clears it.
     */
    public final AtomicBoolean errorOccurred = new AtomicBoolean(false);

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case showMessageWhat:
                    setCoverVisibility(View.VISIBLE);
                    if (loadingView != null) {
                        loadingView.resumeAnimation();
                    }
                    // The "loading_show" group value mirrors visibility so other receivers can
                    // read it.
                    getGroupValue().putObject("loading_show", true);
                    break;
                case hideMessageWhat:
                    setCoverVisibility(View.GONE);
                    if (loadingView != null) {
                        loadingView.pauseAnimation();
                    }
                    getGroupValue().putObject("loading_show", false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes "error_show" true on as a hide request and false as a show request; the show still
     * depends on errorOccurred.
     */
    private IReceiverGroup.OnGroupValueUpdateListener groupValueListener = new IReceiverGroup.OnGroupValueUpdateListener() {//错误提示显示时不弹loading
        @Override
        public String[] filterKeys() {
            return new String[]{"error_show"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if ("error_show".equals(key)) {
                boolean errorShow = (boolean) value;
                setLoadingShown(!errorShow);
            }
        }

    };

    public LoadingCover(Context context) {
        super(context);
        loadingView = findViewById(R.id.lav_loading);
        if (loadingView != null) {
            // The composition loads asynchronously, and playAnimation is called before it is set.
            LottieCompositionFactory.fromAsset(loadingView.getContext(),
                    "ball_loading.json").addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                        loadingView.setComposition(composition);
                }
            });

            loadingView.playAnimation();
        }
    }

    @Override
    public int getCoverLevel() {
        return levelOf(1);
    }

    @Override
    public void onCoverAttached() {
        super.onCoverAttached();
        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
        // Only in an active state (not end, error, idle, initialized or stopped) does attaching
        // sync the spinner to whether the player is buffering.
        if (playerStateGetter != null && isLoadingState(playerStateGetter)) {
            setLoadingShown(playerStateGetter.isBuffering());
        }
    }

    private boolean isLoadingState(PlayerStateGetter playerStateGetter) {
        int playState = playerStateGetter.getState();
        return !(playState == PlayerStateGetter.STATE_END
                || playState == PlayerStateGetter.STATE_ERROR
                || playState == PlayerStateGetter.STATE_IDLE
                || playState == PlayerStateGetter.STATE_INITIALIZED
                || playState == PlayerStateGetter.STATE_STOPPED);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.bee_layout_loading_cover, null);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        Logger.logDebug(TAG ,"onPlayerEvent  eventCode:" + eventCode + " bundle:" + bundle + " error:" + errorOccurred);

        switch (eventCode) {
            case -99052:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                setLoadingShown(false);
                break;
            case -99050:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setLoadingShown(true);
                break;
        }
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        getGroupValue().registerOnGroupValueUpdateListener(groupValueListener);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        Logger.logDebug(TAG, "onErrorEvent  eventCode:" + eventCode + " bundle:" + bundle);
        errorOccurred.set(true);
        setLoadingShown(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        Logger.logDebug(TAG, "onReceiverEvent  eventCode:" + eventCode + " bundle:" + bundle);
        switch (eventCode) {
            // The same code ErrorCover sends when its panel appears.
            case -100:
                errorOccurred.set(true);
                setLoadingShown(false);
                break;
            // A retry clears the error flag before showing, so the show request is not turned into
            // a hide.
            case OnReceiverEventListener.CODE_REQUEST_RETRY:
                errorOccurred.set(false);
                setLoadingShown(true);
                break;
        }
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(groupValueListener);
    }

    /**
     * Pending messages of both kinds are removed first, so the latest call wins. For example, a
     * show followed by a hide within 200 ms leaves the spinner hidden and never flashes it.
     */
    private void setLoadingShown(boolean show) {
        handler.removeMessages(showMessageWhat);
        handler.removeMessages(hideMessageWhat);
        // compareAndSet(false, false) succeeds only when errorOccurred is currently false, and it
        // never changes the flag.
        if (show && errorOccurred.compareAndSet(false, false)) {
            // The 200 ms delay keeps very short loads from showing the spinner; hiding is
            // immediate.
            handler.sendEmptyMessageDelayed(showMessageWhat, 200);
        } else {
            handler.sendEmptyMessage(hideMessageWhat);
        }
    }
}
