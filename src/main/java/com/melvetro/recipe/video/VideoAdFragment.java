/*
 * Shows one full-screen draw ad as a PlayerBaseFragment page. newInstance stores the ad name in
 * the arguments, and onViewCreated finds the container and loading layout and starts loadAd. The
 * load callbacks move adState from LOADING to SUCCESS or ERROR and switch the loading layout to
 * match. startPlayback pauses the shared BeePlayer, then attaches the loaded ad view or retries a
 * failed load; the retry button reloads too. When the ad library reports it will not show an ad,
 * the registered IAdCallback receives this fragment's hash code.
 */
package com.melvetro.recipe.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.player.BeePlayer;
import com.melvetro.recipe.widget.BallLoadingLayout;
import com.drarorix.business.draw.DrawAd;
import com.drarorix.business.draw.DrawConfig;
import com.drarorix.business.draw.IDrawCallback;

import app.config.AdState;
import app.core.AdEventReporter;
import app.util.ScreenUtils;
import app.videodetail.PlayerBaseFragment;

public class VideoAdFragment extends PlayerBaseFragment {

    private static final String adNameKey = "AD_NAME_BUNDLE";
    private static final String  adPositionKey = "AD_POSITION_BUNDLE";
    private String adName;
    private int    adPosition;
    private ViewGroup adContainer;
    private BallLoadingLayout loadingLayout;
    /**
     * Ad view kept after a successful load, so startPlayback can attach it later or attach it
     * again.
     */
    private View adView;
    /**
     * Holds an AdState value set by loadAd and its callbacks.
     */
    private int adState;
    /**
     * Optional; set through setCallback and read only when the ad library calls notShowAd.
     */
    private IAdCallback callback;

    /**
     * Each call builds a new DrawAd sized to the full screen and resets adState to LOADING. The
     * callbacks run later and use the views found in onViewCreated, so this must run only after
     * those fields are set.
     */
    private void loadAd() {
        adState = AdState.LOADING;
        loadingLayout.showLoading();
        new DrawAd().loadAd(new DrawConfig.Builder()
                .setActivity(getActivity())
                .setAdName(adName)
                .setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setCallback(new IDrawCallback() {
                    @Override
                    public void onAdShow(String adName, int adType, String adPos) {

                    }

                    @Override
                    public void onAdClick(String adName, String adPos) {

                    }

                    @Override
                    public void notShowAd() {
                        if (callback != null) {
                            callback.onAdNotShow(VideoAdFragment.this.hashCode());
                        }
                    }

                    @Override
                    public void onAdLoadSuccess(View view, float width, float height) {
                        loadingLayout.showContent();
                        adView = view;
                        // If the page is not resumed, the view is only stored here, and
                        // startPlayback adds it later.
                        if (isResumed()) {
                            adContainer.addView(view);
                        }
                        adState = AdState.SUCCESS;

                    }

                    @Override
                    public void onError(int errorCode, String message, String adPos) {
                        adState = AdState.ERROR;
                        loadingLayout.showError();
                    }

                    @Override
                    public void onFail(int errorCode, String message, String adPos) {
                        // A load failure is only reported under a suffixed name; adState and the
                        // loading layout are left to onError.
                        AdEventReporter.reportAdLoadFail(adName + "_shib", errorCode, message, adPos);
                    }
                })
                .build());
    }

    public static VideoAdFragment newInstance(String adName, int adPosition) {
        Bundle bundle = new Bundle();
        bundle.putString(adNameKey, adName);
        bundle.putInt(adPositionKey, adPosition);
        VideoAdFragment fragment = new VideoAdFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void startPlayback() {
        // Pauses the app-wide player instance before the ad page takes over.
        BeePlayer.getInstance(RecipeApp.appContext).pause();
        if (adState == AdState.SUCCESS) {
            // Attached already when it loaded while resumed, or on an earlier visit of this page.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adContainer.addView(adView);
        } else if (adState == AdState.ERROR) {
            loadAd();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_ad;
    }

    public void setCallback(IAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle bundle) {
        super.onHandleArguments(bundle);
        // Missing arguments fall back to an empty ad name and position 0.
        adName = bundle.getString(adNameKey, "");
        adPosition = bundle.getInt(adPositionKey, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.video_ad_container);
        loadingLayout = view.findViewById(R.id.ball_loading_layout);
        loadingLayout.setClickListener(new BallLoadingLayout.IClickListener() {
            @Override
            public void onErrorBtnClick() {
                loadAd();
            }
        });
        loadAd();
    }

    public interface IAdCallback {
        void onAdNotShow(int hashCode);
    }
}
