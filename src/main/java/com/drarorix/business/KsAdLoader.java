/*
 * Singleton entry point for the ad SDK. Each implemented load checks that the SDK load manager
 * exists, parses the string code id as a long, and can start a timeout countdown on an AdHelper.
 * It then passes a listener carrying the wrapper, configs and helper into the SDK request. The
 * listeners decide what happens to a result. They share state with this class only through
 * onScrollChangedListenerMap and the helper's countdown and timeout flag.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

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
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 快手sdk封装
 */
public class KsAdLoader implements IAdLoader {

    private static KsAdLoader mLoader;
    /**
     * Keyed by ad container, this holds the one scroll listener that currently reports shows for
     * that container. Express binding puts entries in, and the dislike, attach and detach
     * listeners read or remove them.
     */
    public Map<View, ViewTreeObserver.OnScrollChangedListener> onScrollChangedListenerMap = new HashMap<>();

    private KsAdLoader() {
    }

    /**
     * Double-checked locking creates the single instance on first use. Every load shares it, and
     * with it the scroll listener map.
     */
    public static KsAdLoader getInstance() {
        if (mLoader == null) {
            synchronized (KsAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new KsAdLoader();
                }
            }
        }
        return mLoader;
    }


    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig loadConfig, RewardConfig config, RewardCallbackWrapper wrapper) {

    }

    @Override
    public void loadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig config, ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("加载快手信息流广告");
        Activity activity = config.activity;
        // Without a load manager no request can be made. The error is sent before any countdown
        // exists, so nothing needs stopping.
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", loadConfig.codeId);
            return;
        }
        long ksAdCodeId;
        try {
            // The SDK scene takes a long, so a non-numeric id such as "abc" becomes a -1111 error
            // and no request is made.
            ksAdCodeId = Long.parseLong(loadConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadConfig.codeId);
            return;
        }
        final AdHelper helper = new AdHelper();

        // intervalRange emits requestTime / 100 ticks 100 ms apart, starting at once, and its
        // completion is the timeout. For requestTime 3000 that is 30 ticks at 0 to 2900 ms, so the
        // timeout fires near 2.9 s. Integer division drops the remainder, and a requestTime of 1
        // to 99 gives 0 ticks and an almost immediate timeout. Completion is observed on the main
        // thread, where it sets helper.timeout before reporting -304. A requestTime of 0 or less
        // leaves countdown null, with no limit.
        if (loadConfig.requestTime > 0) {
            helper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            helper.timeout = true;
                            wrapper.onError(-304, "加载模板超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }

        // The width is converted from dp to pixels, and adNum(1) matches the listener, which uses
        // only the first ad.
        KsScene scene = new KsScene.Builder(ksAdCodeId)
                .width(BusDensityUtils.dpToPx(config.viewWidth))
                .adNum(1).build();
        // The listener gets the same helper, so disposing its countdown when a result arrives is
        // what cancels the timeout.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new ExpressFeedLoadListener(this, helper, wrapper, loadConfig, activity, config));
    }

    @Override
    public void destroyExpressAd(String codeId) {

    }

    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadConfig, DrawConfig config, DrawCallbackWrapper wrapper) {

    }

    @Override
    public void destroyDrawExpressAd(Activity activity) {

    }

    @Override
    public void loadBannerAd(BannerLoadAdConfig loadConfig, BannerConfig config, BannerCallbackWrapper wrapper) {

    }

    @Override
    public void loadInteractionAd(InteractionLoadAdConfig loadConfig, InteractionConfig config, InteractionCallbackWrapper wrapper) {
        BusLogUtils.i("加载快手插屏");
        Activity activity = config.activity;
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", "");
            return;
        }

        final AdHelper helper = new AdHelper();
        // Unlike the feed loads, this starts before the code id is parsed. Its timeout error is
        // -303.
        if (loadConfig.requestTime > 0) {
            helper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            helper.timeout = true;
                            wrapper.onError(-303, "加载插屏超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }

        long ksAdCodeId;
        try {
            ksAdCodeId = Long.parseLong(loadConfig.codeId);
        } catch (Exception e) {
            // The countdown started above is stopped, so no -303 follows this error.
            if (helper.countdown != null) {
                helper.countdown.dispose();
            }
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadConfig.codeId);
            return;
        }
        KsScene scene = new KsScene.Builder(ksAdCodeId).build();

        // KsInterstitialLoadListener shows the ad as soon as it loads within the timeout, so this
        // call both loads and displays it.
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsInterstitialLoadListener(this, helper, wrapper, loadConfig, activity));
    }

    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig loadConfig, InteractionConfig config, InteractionCallbackWrapper wrapper) {

    }

    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig config, RewardCallbackWrapper wrapper) {

    }

    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper wrapper) {

    }

    @Override
    public void preLoadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig config, ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("预加载快手信息流");
        Activity activity = config.activity;
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", loadConfig.codeId);
            return;
        }
        long ksAdCodeId;
        try {
            ksAdCodeId = Long.parseLong(loadConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadConfig.codeId);
            return;
        }
        final AdHelper helper = new AdHelper();

        if (loadConfig.requestTime > 0) {
            helper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            helper.timeout = true;
                            wrapper.onError(-304, "加载模板超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }

        KsScene scene = new KsScene.Builder(ksAdCodeId)
                .width(BusDensityUtils.dpToPx(config.viewWidth))
                .adNum(1).build();
        // Same request as loadExpressAd, but PreLoadFeedListener hands the view to
        // expressConfig.preLoadListener instead of binding it to a container, and it puts nothing
        // in the scroll map.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new PreLoadFeedListener(this, helper, wrapper, loadConfig, activity, config));
    }

    @Override
    public void destroyPreExpressAd(String codeId) {

    }

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadConfig, SelfRenderConfig config, SelfRenderCallbackWrapper wrapper) {

    }

    @Override
    public void destroyInteractionAd(Activity activity) {
    }

    @Override
    public void loadTwiceOpenScreen(SplashLoadAdConfig loadConfig, TwiceSplashConfig config, TwiceSplashCallbackWrapper wrapper, int index) {
        BusLogUtils.i("二次开屏-加载快手开屏-" + loadConfig.codeId);
        Activity activity = config.activity;
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", "", index);
            return;
        }
        long ksAdCodeId;
        try {
            ksAdCodeId = Long.parseLong(loadConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadConfig.codeId, index);
            return;
        }

        BusLogUtils.e("快手开屏超时 " + loadConfig.requestTime);

        AdHelper helper = new AdHelper();
        // As in the other loads, requestTime 0 or less starts no countdown (null). The Disposable
        // is kept locally and handed to SplashLoadListener; helper.countdown is not set here.
        Disposable disposable = null;
        if (loadConfig.requestTime > 0) {
            // Uses the same countdown arithmetic as the feed loads. On completion it reports -304
            // through the three-argument onError, without the index.
            disposable = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            helper.timeout = true;
                            wrapper.onError(-304, "快手加载开屏超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }
        KsScene scene = new KsScene.Builder(ksAdCodeId).build();
        // SplashLoadListener receives both the Disposable and the helper whose timeout flag the
        // countdown sets.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener(this, disposable, helper, wrapper, loadConfig, index, activity));
    }
}
