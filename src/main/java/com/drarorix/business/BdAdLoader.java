/*
 * Issues ad requests through the mobads SDK for a second splash screen and an interstitial. Each
 * outcome goes to the given callback wrapper, tagged "baidu" and carrying the slot's codeId. Each
 * request gets its own AdHelper, which holds the SDK ad object, the optional countdown and the
 * timeout flag shared between that countdown and the SDK listener. The splash path leaves timing
 * to the SDK's timeout extra. The interstitial path races a local RxJava countdown against the
 * SDK's ready or failed callback.
 */
package com.drarorix.business;

import android.app.Activity;

import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.drarorix.business.banner.BannerCallbackWrapper;
import com.drarorix.business.banner.BannerConfig;
import com.drarorix.business.banner.BannerLoadAdConfig;
import com.drarorix.business.draw.DrawCallbackWrapper;
import com.drarorix.business.draw.DrawConfig;
import com.drarorix.business.draw.DrawLoadAdConfig;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.business.utils.BusLogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class BdAdLoader implements IAdLoader {
    /**
     * Created lazily by getInstance and then reused for every call.
     */
    private static BdAdLoader mLoader;

    private BdAdLoader() {
    }

    public static BdAdLoader getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two loaders.
        if (mLoader == null) {
            synchronized (BdAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new BdAdLoader();
                }
            }
        }
        return mLoader;
    }

    @Override
    public void loadTwiceOpenScreen(SplashLoadAdConfig loadAdConfig, TwiceSplashConfig twiceConfig, TwiceSplashCallbackWrapper callbackWrapper, int showCount) {
        BusLogUtils.i("\u52a0\u8f7d\u767e\u5ea6\u4e8c\u6b21\u5f00\u5c4f");
        AdHelper adHelper = new AdHelper();
        // Width and height come from the twice-splash container, and requestTime is passed to the
        // SDK as a string timeout extra; all other extras are fixed "false" strings.
        RequestParameters.Builder builder = new RequestParameters.Builder().setHeight(twiceConfig.containerHeight).setWidth(twiceConfig.containerWidth).addExtra("timeout",String.valueOf( loadAdConfig.requestTime)).addExtra("fetchAd","false").addExtra(
                "displayDownloadInfo", "false").addExtra("use_dialog_frame", "false").addExtra("display_region", "false");
        SplashInteractionListener splashListener = new SplashInteractionListener(){
            /**
             * 广告展示回调，表明该广告开始展示
             */
            @Override
            public void onAdPresent() { }

            /**
             * 广告点击回调，表明该广告开始被点击
             */
            @Override
            public void onAdClick() {
                callbackWrapper.onAdClick("baidu",loadAdConfig.codeId);
            }

            /**
             * 广告请求失败回调
             * @param errorMsg 错误信息提示
             */
            @Override
            public void onAdFailed(String errorMsg) {
                // SDK failures are reported with code -1012, together with this request's
                // showCount.
                callbackWrapper.onError(-1012,errorMsg, loadAdConfig.codeId,showCount);
            }

            /**
             * 广告请求成功的回调
             */
            @Override
            public void onADLoaded() {
                // adHelper.bdSplashAd is assigned before load is called, so it is already set when
                // this callback hands it on with the countdown and showCount.
                callbackWrapper.onBdAdLoaded(adHelper.bdSplashAd, loadAdConfig.codeId, loadAdConfig.countdown,showCount);
            }

            /**
             * 广告结束回调，表明该广告结束
             */
            @Override
            public void onAdDismissed() {
                // showCount is captured per request, while curShowCnt tracks the splash on screen.
                // A dismissal from an earlier request, say showCount 1 while curShowCnt is 2, is
                // logged and dropped so it cannot skip the current splash.
                if(showCount != callbackWrapper.curShowCnt){
                    BusLogUtils.e("onAdDismissed\uff0c\u4f46\u6b64\u65f6\u663e\u793a\u7684\u4e0d\u662f\u5bf9\u5e94View");
                    return;
                }
                callbackWrapper.onAdSkip("baidu");
            }

            @Override
            public void onLpClosed() {
                //广告落地页关闭时的变更回调
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }
        };
        // Built with the application context rather than the activity, then loaded; the listener
        // is attached through the constructor.
        adHelper.bdSplashAd = new SplashAd(twiceConfig.activity.getApplicationContext(), loadAdConfig.codeId, builder.build(), splashListener);
        adHelper.bdSplashAd.load();
    }

    @Override
    public void loadInteractionAd(InteractionLoadAdConfig loadAdConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper callbackWrapper) {
        BusLogUtils.i("\u52a0\u8f7d\u767e\u5ea6\u63d2\u5c4f");
        AdHelper adHelper = new AdHelper();
        // A requestTime of zero or less means no countdown, and the SDK callbacks act directly.
        if(loadAdConfig.requestTime > 0){
            // Emits requestTime/100 ticks 100 ms apart, starting at once, then completes. For
            // example, requestTime 3000 gives 30 ticks, the last at 2900 ms, after which
            // completion sets the timeout flag and reports error -403. A requestTime under 100
            // gives zero ticks, so the range completes at once. Completion is observed on the
            // Android main thread.
            adHelper.countdown = Flowable.intervalRange(0L,loadAdConfig.requestTime/100,0L,100L,TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callbackWrapper.onError(-403,"\u52a0\u8f7d\u767e\u5ea6\u63d2\u5c4f\u8d85\u65f6",loadAdConfig.codeId);
                        }
                    }).subscribe();
        }
        // The interstitial is built with the activity itself, unlike the splash, which uses the
        // application context.
        InterstitialAd interstitialAd = new InterstitialAd(interactionConfig.activity,loadAdConfig.codeId);
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                BusLogUtils.i("\u767e\u5ea6\u63d2\u5c4fonAdReady");
                // Without a countdown the ad is shown at once and onAdShow reports it.
                if(adHelper.countdown == null){
                    interstitialAd.showAd();
                    callbackWrapper.onAdShow("baidu",1,loadAdConfig.codeId);
                }else{
                    // Disposing stops a pending countdown, so a ready callback before the deadline
                    // prevents the timeout error. If the timeout already fired, the caller has
                    // received -403, and the ad is not shown.
                    if(!adHelper.countdown.isDisposed()){
                        adHelper.countdown.dispose();
                    }
                    if(!adHelper.timeout){
                        interstitialAd.showAd();
                        callbackWrapper.onAdShow("baidu",1,loadAdConfig.codeId);
                    }
                }
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                callbackWrapper.onAdClick("baidu",loadAdConfig.codeId);
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdFailed(String errorMsg) {
                // Same race as onAdReady: once the timeout has reported -403, a later SDK failure
                // is not reported as well.
                if(adHelper.countdown == null){
                    callbackWrapper.onError(-1012,errorMsg,loadAdConfig.codeId);
                }else{
                    if(!adHelper.countdown.isDisposed()){
                        adHelper.countdown.dispose();
                    }
                    if(!adHelper.timeout){
                        callbackWrapper.onError(-1012,errorMsg,loadAdConfig.codeId);
                    }
                }
            }
        });
        // The countdown is subscribed before loadAd, so the deadline is measured from just before
        // the request starts.
        interstitialAd.loadAd();
    }

    @Override
    public void destroyPreExpressAd(String codeId) {

    }

    @Override
    public void destroyExpressAd(String codeId) {

    }

    @Override
    public void destroyInteractionAd(Activity activity) {

    }


    @Override
    public void destroyDrawExpressAd(Activity activity) {

    }

    @Override
    public void preLoadExpressAd(ExpressLoadAdConfig loadAdConfig, ExpressConfig expressConfig, ExpressCallbackWrapper callbackWrapper) {

    }

    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper callback) {

    }

    @Override
    public void loadExpressAd(ExpressLoadAdConfig loadAdConfig, ExpressConfig expressConfig, ExpressCallbackWrapper callbackWrapper) {

    }

    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig loadAdConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper callbackWrapper) {

    }

    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadAdConfig, DrawConfig drawConfig, DrawCallbackWrapper callbackWrapper) {

    }

    @Override
    public void loadBannerAd(BannerLoadAdConfig loadAdConfig, BannerConfig bannerConfig, BannerCallbackWrapper callbackWrapper) {

    }

    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadAdConfig, RewardConfig rewardConfig, RewardCallbackWrapper callbackWrapper) {

    }

    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig loadAdConfig, RewardConfig rewardConfig, RewardCallbackWrapper callbackWrapper) {

    }

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadAdConfig, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper callbackWrapper) {

    }


}
