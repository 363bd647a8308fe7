/*
 * A player cover that retries failed playback and shows an error or offline panel with a retry
 * button. Player errors are retried silently up to a limit, then the panel appears. Network state
 * arrives through producer data and through a check when a data source is set. While the panel is
 * up, a network change may trigger a retry. setErrorShown is the one place that toggles
 * visibility, resets state and publishes the "error_show" and "network_resource" group values that
 * LoadingCover listens to.
 */
package app.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.recipe.R;

import app.config.PrefKeys;
import app.player.BasePlayer;
import app.util.MmkvUtils;
import app.util.ResourceUtils;
import playbase.event.BundlePool;
import playbase.network.NetworkUtils;
import playbase.receiver.BaseCover;

public class ErrorCover extends BaseCover {

    private final static int STATE_ERROR = -1;          // 出错状态
    private final static int STATE_NORMAL = 0;          // 正常状态
    private final static int STATE_NETWORK_ERROR = 1;   // 网络异常提示显示

    /**
     * Number of silent retries before the error panel is shown; the counter is reset only when the
     * cover is attached.
     */
    private final static int MAX_RETRY_COUNT = 3;       // 最多尝试播放次数

    private int state = STATE_NORMAL;
    private boolean errorShown = false;

    private View tipContainer;
    private TextView tipText;
    private TextView tipButton;

    /**
     * Last position reported by timer updates, passed with each retry so playback can resume
     * there; it is reset to 0 when a new data source is set.
     */
    private int playPosition = 0;
    private int retryCount = 0;

    public ErrorCover(Context context) {
        super(context);
        tipContainer = findViewById(R.id.play_tip_container);
        tipText = findViewById(R.id.play_tip);
        tipButton = findViewById(R.id.play_tip_btn);
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * The retry request is sent only while an error or network-error panel state is active; in
     * STATE_NORMAL a tap does nothing.
     */
    private void retry() {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(BundlePool.INT_DATA, playPosition);
        if (state == STATE_ERROR || state == STATE_NETWORK_ERROR) {
            setErrorShown(false);
            requestRetry(bundle);
        }
    }

    private void  handleNetworkState(int networkState) {
        // Returns early when the group value "network_resource" is false. setErrorShown stores
        // that key equal to errorShown, so after the panel is hidden here, later calls do nothing
        // until it is shown again; a missing key counts as true.
        if (!getGroupValue().getBoolean("network_resource", true)) {
            return;
        }
        // A negative state shows the offline panel. Zero or positive values only hide a panel that
        // is currently shown.
        if (networkState < 0) {
            state = STATE_NETWORK_ERROR;
            setTipText(ResourceUtils.getString(R.string.cover_network_error));
            setButtonText(ResourceUtils.getString(R.string.cover_retry));
            setErrorShown(true);
        } else {
            if (errorShown) {
                setErrorShown(false);
            }
        }
    }

    private void setTipText(String text) {
        tipText.setText(text);
    }

    private void setButtonText(String text) {
        tipButton.setText(text);
    }

    @Override
    public void onCoverAttached() {
        super.onCoverAttached();
        retryCount = 0;
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_error_cover, null);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                if (bundle != null) {
                    playPosition = bundle.getInt(BundlePool.INT_ARG1);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                playPosition = 0;
                int networkState = NetworkUtils.getNetworkState(getContext());
                handleNetworkState(networkState);
                break;
        }
    }

    @Override
    public void onProducerData(String key, Object value) {
        super.onProducerData(key, value);
        if (BasePlayer.KEY_NETWORK_STATE.equals(key)) {
            if (value instanceof Integer) {
                int networkState = (int) value;
                // Retries only when the network is reported up (above 0) while a panel is shown.
                // On a mobile network it retries only if the stored KEY_RETRY_ON_ANY_NETWORK
                // preference is true; other positive states always retry.
                if (networkState > 0 && errorShown) {
                    if (MmkvUtils.getBoolean(PrefKeys.KEY_RETRY_ON_ANY_NETWORK, false)) {
                        Bundle bundle = BundlePool.obtain();
                        bundle.putInt(BundlePool.INT_DATA, playPosition);
                        requestRetry(bundle);
                    } else if (networkState != NetworkUtils.NETWORK_MOBILE) {
                        Bundle bundle = BundlePool.obtain();
                        bundle.putInt(BundlePool.INT_DATA, playPosition);
                        requestRetry(bundle);
                    }
                }

                // Runs after any retry request, so a negative state still brings up the offline
                // panel and a positive one hides it.
                handleNetworkState(networkState);
            }
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // With MAX_RETRY_COUNT 3, the first three errors raise retryCount to 1, 2 and 3, each with
        // a retry; the fourth sets STATE_ERROR and shows the panel.
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            Bundle retryBundle = BundlePool.obtain();
            retryBundle.putInt(BundlePool.INT_DATA, playPosition);
            requestRetry(retryBundle);
        } else {
            state = STATE_ERROR;
            // The text is set only on the first error, so repeated errors don't rewrite a panel
            // already on screen.
            if (!errorShown) {
                setTipText(ResourceUtils.getString(R.string.cover_video_play_error));
                setButtonText(ResourceUtils.getString(R.string.cover_retry));
                setErrorShown(true);
            }
        }
    }

    /**
     * Hiding also resets state to STATE_NORMAL, which stops retry() from firing until a new error.
     */
    private void setErrorShown(boolean errorShown) {
        this.errorShown = errorShown;
        if (!errorShown) {
            setCoverVisibility(View.GONE);
            state = STATE_NORMAL;
        } else {
            setCoverVisibility(View.VISIBLE);
            // Event -100 is what LoadingCover handles by marking an error and hiding its spinner.
            notifyReceiverEvent(-100, null);
        }
        getGroupValue().putBoolean("error_show", errorShown);
        getGroupValue().putBoolean("network_resource", errorShown);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
 }
