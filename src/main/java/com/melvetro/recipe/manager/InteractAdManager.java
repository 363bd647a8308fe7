/*
 * Shows home-screen interstitial ads, except on the very first call ever. A persisted
 * "first_launch" flag makes that first call only clear the flag and show nothing. On each later
 * call it reuses, or creates once, a single InteractionAd and issues two loadAd requests on it.
 * Each request names a different home placement. Each request's callbacks send show, click and
 * load-failure events to AdEventReporter under that placement's own event keys.
 */
package com.melvetro.recipe.manager;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import com.drarorix.business.interaction.IInteractionCallback;
import com.drarorix.business.interaction.InteractionAd;
import com.drarorix.business.interaction.InteractionConfig;

import app.core.AdEventReporter;
import app.util.MmkvUtils;

public class InteractAdManager implements LifecycleObserver {

    /**
     * Passed into both ad configs on every call, so the ads are bound to the activity given at
     * construction.
     */
    private Activity activity;
    /**
     * Created lazily on the first non-first-launch call, then reused by both requests and by every
     * later call.
     */
    public InteractionAd interactionAd;

    public InteractAdManager(Activity activity) {
        this.activity = activity;

    }

    public void showHomeInsertAds() {
        // Defaults to true when the key was never written, so only the first call ever sees true.
        boolean isFirstLaunch = MmkvUtils.getBoolean("first_launch", true);
        if (isFirstLaunch) {
            // Persisting false sends every later call, including after restarts, to the ad branch;
            // the first launch loads no ad at all.
            MmkvUtils.putBoolean("first_launch", false);
        } else {
            if (interactionAd == null){
                interactionAd = new InteractionAd();
            }

            // Built before the second config and loaded first, so both requests share the same
            // InteractionAd instance in this order.
            InteractionConfig newInsertConfig = new InteractionConfig.Builder()
                    .setActivity(activity)
                    .setAdName("home_new_insert_screen")
                    .setIsHome(true)
                    .setCallback(new IInteractionCallback() {
                        @Override
                        public void onAdShow(String from, int firmType, String adId) {
                            AdEventReporter.reportAdEvent("cpnew_zhanx",adId);
                        }

                        @Override
                        public void onClickAdClose(String from) {

                        }

                        @Override
                        public void notShowAd() {

                        }

                        @Override
                        public void onAdClick(String from, String adId) {
                            AdEventReporter.reportAdEvent("cpnew_dianj",adId);
                        }

                        @Override
                        public void onError(int code, String msg, String adId) {

                        }

                        @Override
                        public void onFail(int code, String err, String adId) {
                            // Failures carry the provider's code and message along with the ad id,
                            // unlike show and click events, which send only the id.
                            AdEventReporter.reportAdLoadFail("cpnew_shib",code, err, adId);
                        }
                    })//回调监听
                    .build();
            interactionAd.loadAd(newInsertConfig);


            InteractionConfig config = new InteractionConfig.Builder()
                    .setActivity(activity)
                    .setAdName("home_insert_screen")
                    .setIsHome(true)
                    .setCallback(new IInteractionCallback() {
                        @Override
                        public void onAdShow(String from, int firmType, String adId) {
                            AdEventReporter.reportAdEvent("cp_zhanx",adId);
                        }

                        @Override
                        public void onClickAdClose(String from) {

                        }

                        @Override
                        public void notShowAd() {

                        }

                        @Override
                        public void onAdClick(String from, String adId) {
                            AdEventReporter.reportAdEvent("cp_dianj",adId);
                        }

                        @Override
                        public void onError(int code, String msg, String adId) {

                        }

                        @Override
                        public void onFail(int code, String err, String adId) {
                            AdEventReporter.reportAdLoadFail("cp_shib",code, err, adId);
                        }
                    })//回调监听
                    .build();
            // The second request goes to the same instance right after the first, without waiting
            // for any callback from the first.
            interactionAd.loadAd(config);
        }
    }
}
