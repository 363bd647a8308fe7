/*
 * Wraps the TTAdSdk ad SDK behind IAdLoader as one shared loader. Each request (interaction,
 * full-screen, reward, feed express, banner, splash, draw) becomes an AdSlot and goes to one
 * lazily created TTAdNative. The SDK's load, render, show, click, close and error callbacks are
 * then passed on to the caller's wrapper objects. Six of the load methods race the SDK against a
 * countdown kept in a per-request AdHelper: a load answer that arrives after the countdown
 * completes is dropped, and one that arrives first stops the countdown. Ads that outlive the call
 * sit in maps keyed by Activity, tag or preload tag until the matching destroy method releases
 * them. Feed ads from loadExpressAd report impressions from scroll and layout events, with one
 * scroll listener per container kept in a shared map.
 */
package com.drarorix.business;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusFastClickUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.BusScreenUtils;
import com.drarorix.business.utils.ViewCheckUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * There is one process-wide instance, so every request shares the ad maps below. The constructor
 * is private, so callers reach it through getInstance.
 */
public class CsjAdLoader implements IAdLoader {
    /**
     * checkAdNative creates this on first use from an activity's application context, and every
     * later request reuses it. Each load method calls checkAdNative before touching it.
     */
    private TTAdNative mTtAdNative = null;

    // 插屏广告队列管理
    private Map<Activity, List<TTNativeExpressAd>> interactionExpressAdMap = new HashMap<>();
    // 信息流广告队列管理
    Map<String, List<TTNativeExpressAd>> ttNativeExpressAdMap = new HashMap<>();
    // 信息流监听map
    public Map<View, ViewTreeObserver.OnScrollChangedListener> onScrollChangedListenerMap = new HashMap<>();
    // preLoadAd
    public Map<String, TTNativeExpressAd> preLoadAdMap = new HashMap<>();
    /**
     * Draw ads for each Activity. loadDrawExpressAd fills this before rendering and only
     * destroyDrawExpressAd empties it, so the Activity keys stay referenced until then.
     */
    Map<Activity, List<TTNativeExpressAd>> drawAdMap = new HashMap<>();

    private CsjAdLoader() {
    }

    /**
     * Set once by getInstance and null until the first call.
     */
    private static CsjAdLoader mLoader;

    /**
     * Checks mLoader both before and inside the class lock, so the lock is taken only while the
     * instance is still missing.
     */
    public static CsjAdLoader getInstance() {
        if (mLoader == null) {
            synchronized (CsjAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new CsjAdLoader();
                }
            }
        }

        return mLoader;
    }

    /**
     * Returns true when an ad native exists. The first non-null activity creates it, and after
     * that the activity is not looked at, so a null activity still passes once an earlier call has
     * succeeded. With no ad native yet and a null activity it returns false, and every caller then
     * reports -1111 and stops.
     */
    private boolean checkAdNative(Activity activity) {
        if (mTtAdNative == null && activity != null) {
            // Taking the application context keeps the long-lived instance from holding on to
            // whichever activity happened to trigger its creation.
            mTtAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }
        return mTtAdNative != null;
    }

    /**
     * Loads one old-style interaction express ad and shows it as soon as it renders. The steps run
     * in order: start the countdown, build the slot, load from the SDK. onNativeExpressAdLoad then
     * records the ad for destroyInteractionAd and, unless the countdown already completed, calls
     * renderInteractionAd. That sets the listeners and calls render, and onRenderSuccess shows the
     * ad on config.activity.
     */
    @Override
    public void loadInteractionAd(final InteractionLoadAdConfig loadConfig, final InteractionConfig config, final InteractionCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲插屏");
        // config.activity is read here, so config must be non-null. The error carries an empty
        // code id because nothing has been requested yet.
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        final AdHelper helper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Timeout guard. intervalRange emits requestTime / 100 ticks, the first at once and
            // then one every 100 ms, and completes after the last. For example, requestTime 3000
            // gives 30 ticks and completion about 2.9 s later. Integer division drops the
            // remainder, so 3050 behaves like 3000, and a value from 1 to 99 gives zero ticks.
            // Completion is observed on the main thread, sets helper.timeout and reports -104.
            // Disposing the subscription before then prevents both.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-104, "加载插屏超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        // 插屏边距，单位dp
        float dialogMargin = 60;
        // 根据屏幕宽高获取dialogWidth
        int width = Math.min(BusScreenUtils.getScreenWidth(), BusScreenUtils.getScreenHeight());
        // Slot width in dp is the shorter screen side minus the 60 dp margin, so it fits in either
        // orientation. If pxToDp gives 360 for the shorter side, the width is 300.
        float dialogWidth = BusDensityUtils.pxToDp(width) - dialogMargin;
        // Height equals width, which asks for a square template: 300 by 300 in the example above.
        float expressViewHeight = dialogWidth;

        BusLogUtils.i("老插屏合规化配置 " + loadConfig.adDownloadType);
        AdSlot adSlot = new AdSlot.Builder()
                //广告id
                .setCodeId(loadConfig.codeId)
                //支持deepLink
                .setSupportDeepLink(true)
                .setAdCount(1)
                //个性化模板宽高
                .setExpressViewAcceptedSize(dialogWidth, expressViewHeight)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // Callbacks reach helper, loadConfig and config through captured finals. Each request
        // builds its own helper, so two requests in flight keep separate timeout state.
        mTtAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Forwards an SDK error once relative to the timeout. With no countdown it always
            // forwards. Otherwise it stops the countdown and forwards only if the countdown had
            // not completed, because completion has already reported -104.
            private void reportError(AdHelper helper, int errorCode, String errorMsg, InteractionCallbackWrapper wrapper, String codeId) {
                if (helper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(errorCode, errorMsg, codeId);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                reportError(helper, code, message, wrapper, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null list, an empty list or a null first entry counts as a failed load with
                // code -101. Only the first ad is used, since the slot asked for one.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    reportError(helper, -101, "穿山甲插屏对象为空", wrapper, loadConfig.codeId);
                    return;
                }
                // The ad is recorded for the activity before the timeout check, so even an ad that
                // arrives too late to show is still released by destroyInteractionAd.
                List<TTNativeExpressAd> interAdList = interactionExpressAdMap.get(config.activity);
                TTNativeExpressAd expressAd = ads.get(0);

                if (interAdList == null) {
                    interAdList = new ArrayList<>();
                    interactionExpressAdMap.put(config.activity, interAdList);
                }
                interAdList.add(expressAd);
                // Uses the same rule as reportError: render only when there is no countdown or
                // when this load beat it. Disposing first stops a later completion from reporting
                // -104 over an ad that is being shown.
                if (helper.countdown == null) {
                    renderInteractionAd(expressAd, config, wrapper);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        renderInteractionAd(expressAd, config, wrapper);
                    }
                }
            }

            // Binds the click, render-fail and render-success listeners before calling render, so
            // no render result arrives unobserved. The SDK's own onAdShow is ignored here; the
            // show is reported from onRenderSuccess right after showInteractionExpressAd.
            private void renderInteractionAd(TTNativeExpressAd ttNativeExpressAd, InteractionConfig config, final InteractionCallbackWrapper wrapper) {
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    // Render failures go straight to the wrapper without the timeout check,
                    // because by this point the countdown was already disposed or never existed.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //在渲染成功回调时展示广告
                        ttNativeExpressAd.showInteractionExpressAd(config.activity);
                        // Reported right after the show call, not when the SDK signals display.
                        // The second argument is 1, as in the other express paths.
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }
                });
                ttNativeExpressAd.render();
            }
        });
    }

    /**
     * Loads the newer interaction format through the full-screen video API.
     * onFullScreenVideoAdLoad parks the ad in helper and attaches listeners, but the no-argument
     * onFullScreenVideoCached is what shows it. Showing therefore waits for caching, and the
     * countdown keeps running until that callback or an error.
     */
    @Override
    public void loadInteractionAdNew(final InteractionLoadAdConfig loadConfig, final InteractionConfig config, final InteractionCallbackWrapper wrapper) {
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        final AdHelper helper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Same countdown as in loadInteractionAd; when it completes first it reports -104 with
            // its own message.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-104, "加载新插屏超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        BusLogUtils.i("新插屏合规化配置 " + loadConfig.adDownloadType);
        // No screen-based size is worked out here. The 1 by 1 size and the orientation are fixed,
        // and only the code id and download type come from loadConfig.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setExpressViewAcceptedSize(1, 1)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Same timeout rule as the reportError in loadInteractionAd. It handles SDK errors and
            // also a cached signal that finds no stored ad.
            private void reportError(AdHelper helper, int errorCode, String errorMsg, InteractionCallbackWrapper wrapper, String codeId) {
                if (helper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(errorCode, errorMsg, codeId);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                reportError(helper, code, message, wrapper, loadConfig.codeId);
            }

            // Left empty; the no-argument overload below does the showing.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {
                // Depends on onFullScreenVideoAdLoad having run first to fill
                // helper.mTTFullScreenVideoAd. If the field is still null, the cached signal is
                // reported as a -101 error.
                if (helper.mTTFullScreenVideoAd != null) {
                    if (helper.countdown == null) {
                        helper.mTTFullScreenVideoAd.showFullScreenVideoAd(config.activity);
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                        // Clearing the field after the show sends a repeated cached callback to
                        // the null branch instead of showing the same ad twice.
                        helper.mTTFullScreenVideoAd = null;
                    } else {
                        if (!helper.countdown.isDisposed()) {
                            helper.countdown.dispose();
                        }
                        if (!helper.timeout) {
                            helper.mTTFullScreenVideoAd.showFullScreenVideoAd(config.activity);
                            wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                            helper.mTTFullScreenVideoAd = null;
                        }
                    }
                } else {
                    reportError(helper, -101, "fullScreen对象为空", wrapper, loadConfig.codeId);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Stored here, not shown; showing waits for onFullScreenVideoCached.
                helper.mTTFullScreenVideoAd = ttFullScreenVideoAd;

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    // Closing is passed on as the close event. Video completion and skip are not
                    // reported to the caller.
                    @Override
                    public void onAdClose() {
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
        });
    }

    /**
     * Loads a full-screen video ad for the reward flow and shows it as soon as it loads, without
     * waiting for caching. The SDK result is checked against the countdown as in the other
     * loaders. Each callback body is wrapped in try, so a thrown exception still reaches the
     * wrapper as an error.
     */
    @Override
    public void loadRewardVideoAndShow(final RewardLoadAdConfig loadConfig, final RewardConfig config, final RewardCallbackWrapper wrapper) {
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        final AdHelper helper = new AdHelper();
        BusLogUtils.i("实时加载穿山甲激励视频");
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Countdown as in loadInteractionAd; when it completes first it reports -102.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-102, "加载激励视频超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        // Unlike the interaction slots, this one sets no download type. The image size 1080 by
        // 1920, the orientation and load type LOAD are fixed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1, 1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Tells the wrapper the ad arrived, binds the show, click and close listeners, and
            // only then shows the ad, so no show event fires before a listener exists.
            private void showRewardAd(final TTFullScreenVideoAd ad, final RewardCallbackWrapper wrapper, final RewardConfig config, final String codeId) {
                wrapper.getAdSuccess();
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Passes -1 as the second argument, where the interaction and express
                        // paths pass 1.
                        wrapper.onAdShow("bytedance", -1, codeId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onAdClose() {
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                ad.showFullScreenVideoAd(config.activity);
            }

            @Override
            public void onError(int code, String message) {
                // If the timeout handling itself throws, the catch still forwards the SDK error,
                // so the caller hears of the failure. In that case the timeout check is skipped.
                try {
                    if (helper.countdown == null) {
                        wrapper.onError(code, message, loadConfig.codeId);
                    } else {
                        if (!helper.countdown.isDisposed()) {
                            helper.countdown.dispose();
                        }
                        if (!helper.timeout) {
                            wrapper.onError(code, message, loadConfig.codeId);
                        }
                    }
                } catch (Exception e) {
                    wrapper.onError(code, message, loadConfig.codeId);
                }

            }


            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // The ad is shown only when there is no countdown or it has not yet completed. An
                // exception while showing is reported as -101, and that can follow a getAdSuccess
                // already sent by showRewardAd.
                try {
                    if (helper.countdown == null) {
                        showRewardAd(ad, wrapper, config, loadConfig.codeId);
                    } else {
                        if (!helper.countdown.isDisposed()) {
                            helper.countdown.dispose();
                        }
                        if (!helper.timeout) {
                            showRewardAd(ad, wrapper, config, loadConfig.codeId);
                        }
                    }
                } catch (Exception e) {
                    wrapper.onError(-101, "发生异常", loadConfig.codeId);
                }
            }

            // Caching signals are ignored on this path because the ad is shown on load.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

        });
    }

    /**
     * Loads a reward full-screen ad with load type PRELOAD and parks it on wrapper.ttRewardVideoAd
     * for a later showPreLoadRewardVideo. There is no countdown and onError is empty, so a failed
     * preload produces no callback; the caller hears only of success, through getPreAdSuccess.
     */
    @Override
    public void preLoadRewardVideo(final RewardLoadAdConfig loadConfig, final RewardConfig config, final RewardCallbackWrapper wrapper) {
        BusLogUtils.i("预加载穿山甲激励视频");
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1, 1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttRewardVideoAd) {
                // The wrapper object carries the ad from preload to show, so the same wrapper
                // instance must be passed to showPreLoadRewardVideo.
                wrapper.ttRewardVideoAd = ttRewardVideoAd;
                if (wrapper != null) {
                    wrapper.getPreAdSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Shows the ad that preLoadRewardVideo parked on this wrapper, on the given activity, and uses
     * it up. With nothing parked, the wrapper gets showPreLoadError instead. The activity and
     * codeId may differ from the preload's, and codeId is what the events carry.
     */
    @Override
    public void showPreLoadRewardVideo(Activity activity, final String codeId, final RewardCallbackWrapper wrapper) {
        if (wrapper.ttRewardVideoAd != null) {
            BusLogUtils.i("显示预加载的穿山甲激励视频");
            // Listeners are set at show time, not at preload, so events carry this call's codeId.
            wrapper.ttRewardVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (wrapper != null) {
                        wrapper.onAdShow("bytedance", -1, codeId);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (wrapper != null) {
                        wrapper.onAdClick("bytedance", codeId);
                    }
                }

                @Override
                public void onAdClose() {
                    if (wrapper != null) {
                        wrapper.onClickAdClose("bytedance");
                    }
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            wrapper.ttRewardVideoAd.showFullScreenVideoAd(activity);
            // Cleared after the show call so each preloaded ad is shown once. A second call
            // without a new preload reaches showPreLoadError.
            wrapper.ttRewardVideoAd = null;
        } else if (wrapper != null) {
            wrapper.showPreLoadError();
        }
    }

    /**
     * Loads one feed express ad for config.container, on one of two paths. A tagged request
     * (non-empty config.tag) is tracked in ttNativeExpressAdMap for destroyExpressAd, and its
     * rendered view goes to the caller through onAdLoaded. An untagged request places the view in
     * the container itself and destroys the ad when the container detaches. Both paths report
     * impressions from scroll and layout events, not from the SDK's onAdShow.
     */
    @Override
    public void loadExpressAd(final ExpressLoadAdConfig loadConfig, final ExpressConfig config, final ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲信息流模板广告");
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        final AdHelper helper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Countdown as in loadInteractionAd; when it completes first it reports -105.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-105, "加载模板超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        BusLogUtils.i("信息流合规化配置 " + loadConfig.adDownloadType);
        // Width is config.viewWidth and height 0. The real height arrives in onRenderSuccess and
        // is used to size or report the view.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(config.viewWidth, 0)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // When the user picks a dislike reason, the wrapper first hears a close. On the
            // untagged path the loader owns the container: it takes the container's stored scroll
            // listener off each child's observer, then empties and hides the container. On the
            // tagged path only the container's scroll listener is unregistered, and the views are
            // left to the caller.
            private void bindDislike(final ViewGroup container, Activity activity, TTNativeExpressAd ttNativeExpressAd, final ExpressCallbackWrapper wrapper, final String tag, final AdHelper helper) {
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        wrapper.onClickAdClose("bytedance");
                        if (TextUtils.isEmpty(tag)) {
                            int childCount = container.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childView = container.getChildAt(i);
                                if (childView != null && onScrollChangedListenerMap.get(container) != null) {
                                    childView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListenerMap.get(container));
                                }
                            }
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        } else {
                            ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.get(container);
                            if (listener != null) {
                                container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            // Same timeout rule as in the interaction loaders, tied to the -105 countdown.
            private void reportError(AdHelper helper, int errorCode, String errorMsg, ExpressCallbackWrapper wrapper, String reportAdCodeId) {
                if (helper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                reportError(helper, code, message, wrapper, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    reportError(helper, -101, "穿山甲信息流对象为空", wrapper, loadConfig.codeId);
                    return;
                }
                TTNativeExpressAd expressAd = ads.get(0);
                // Only tagged ads are recorded here. An untagged ad is released instead by the
                // detach listener set up on render success.
                if (!TextUtils.isEmpty(config.tag)) {
                    List<TTNativeExpressAd> ttNativeExpressAds = ttNativeExpressAdMap.get(config.tag);
                    if (ttNativeExpressAds == null) {
                        ttNativeExpressAds = new ArrayList<TTNativeExpressAd>();
                        ttNativeExpressAdMap.put(config.tag, ttNativeExpressAds);
                    }
                    ttNativeExpressAds.add(expressAd);
                }
                // Rendering is skipped if the countdown has already completed. A tagged ad
                // recorded above is still released by destroyExpressAd.
                if (helper.countdown == null) {
                    renderExpressAd(expressAd, config.container, wrapper, loadConfig.codeId, config.tag, helper);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        renderExpressAd(expressAd, config.container, wrapper, loadConfig.codeId, config.tag, helper);
                    }
                }
            }

            // Sets the interaction listeners, binds dislike and calls render. All placement and
            // impression logic lives in onRenderSuccess; the SDK's own onAdShow is left empty
            // here.
            private void renderExpressAd(final TTNativeExpressAd ad, final ViewGroup container, final ExpressCallbackWrapper wrapper, final String codeId, final String tag, final AdHelper helper) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                        BusLogUtils.i("穿山甲返回模板广告高度->" + height);

                        // A null container ends the render with no callback to the wrapper.
                        if (container == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(tag)) {
                            // Untagged path: this loader owns the container. The ad is destroyed,
                            // and its scroll listener dropped and unregistered, as soon as the
                            // container leaves the window.
                            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {

                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    // Removing the map entry, and not only unregistering the
                                    // listener, stops the map from holding on to a container that
                                    // has left the window.
                                    ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.remove(container);
                                    if (listener != null) {
                                        container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                                    }
                                    if (TextUtils.isEmpty(tag)) {
                                        BusLogUtils.i("模板容器移除，释放穿山甲资源");
                                        if (ad != null) {
                                            ad.destroy();
                                        }
                                    }
                                }
                            });

                            // Takes this container's scroll listener off its current children
                            // before they are cleared, so an earlier ad's listener stops reporting
                            // shows.
                            int childCount = container.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childView = container.getChildAt(i);
                                if (childView != null && onScrollChangedListenerMap.get(container) != null) {
                                    childView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListenerMap.get(container));
                                }
                            }

                            // One-shot hook that catches the addView below. The first child added
                            // gets the impression tracking, and the hook then removes itself so
                            // later additions are not tracked. It must be set before addView;
                            // removeAllViews only triggers the empty onChildViewRemoved.
                            container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                @Override
                                public void onChildViewAdded(final View parent, final View child) {
                                    if (child != null) {
                                        container.setOnHierarchyChangeListener(null);
                                        ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                                            @Override
                                            public void onScrollChanged() {
                                                // Impressions fire on a change of the child's
                                                // visible tag. A show is reported when the container
                                                // has a visible rect and the tag is absent or false;
                                                // leaving view sets the tag false. Staying in view
                                                // reports once, and scrolling out and back in
                                                // reports again.
                                                if (container.getLocalVisibleRect(new Rect())) {
                                                    if (child.getTag(R.id.express_view_visible) == null || !(boolean) child.getTag(R.id.express_view_visible)) {
                                                        child.setTag(R.id.express_view_visible, true);
                                                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                                                    }
                                                } else {
                                                    child.setTag(R.id.express_view_visible, false);
                                                }
                                            }
                                        };
                                        // Replaces the container's map entry. The old listener
                                        // comes off the child's observer before the new one is
                                        // stored and added, so each container keeps one live
                                        // listener.
                                        child.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListenerMap.get(container));
                                        onScrollChangedListenerMap.put(container, scrollChangedListener);
                                        child.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                                        // Reports the first impression without waiting for a
                                        // scroll. The layout listener waits until the child has a
                                        // nonzero height, removes itself and checks visibility
                                        // once, setting the same tag the scroll listener reads.
                                        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                if (child.getHeight() > 0) {
                                                    child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                    if (container.getLocalVisibleRect(new Rect())) {
                                                        child.setTag(R.id.express_view_visible, true);
                                                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                                                    } else {
                                                        child.setTag(R.id.express_view_visible, false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onChildViewRemoved(View parent, View child) {
                                }
                            });

                            // Clears whatever the container held, including an earlier ad view,
                            // before adding this one.
                            container.removeAllViews();

                            container.addView(view);
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            // The SDK height is converted with dpToPx and written into the
                            // container's own layout params; if dpToPx maps 250 to 750, the
                            // container becomes 750 px tall. The width stays as the container had
                            // it.
                            layoutParams.height = BusDensityUtils.dpToPx(height);
                            container.setLayoutParams(layoutParams);
                        } else {
                            // On the tagged path the container may be shared with other loaders.
                            // So the scroll listeners left on it by this loader, GdtAdLoader and
                            // KsAdLoader are all taken off the container's observer before a new
                            // one is added.
                            ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.get(container);
                            if (listener != null) {
                                container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                            }
                            // 清除gdt 或 快手的onScrollChangedListener
                            ViewTreeObserver.OnScrollChangedListener gdtListener = GdtAdLoader.getInstance().onScrollChangedListenerMap.get(container);
                            // The other loaders' map entries are removed as well, since their
                            // listeners no longer run for this container.
                            if (gdtListener != null) {
                                container.getViewTreeObserver().removeOnScrollChangedListener(gdtListener);
                                GdtAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
                            }

                            ViewTreeObserver.OnScrollChangedListener ksListener = KsAdLoader.getInstance().onScrollChangedListenerMap.get(container);
                            if (ksListener != null) {
                                container.getViewTreeObserver().removeOnScrollChangedListener(ksListener);
                                KsAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
                            }

                            // The listener sits on the ad view, because on this path the loader
                            // does not add the view itself; onAdLoaded below hands it over.
                            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {

                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    // The entry is the container's. It goes, with its listener,
                                    // while this view is still the container's ad; a view cleared
                                    // out of it for a newer ad leaves that ad's listener in place.
                                    if (container.getChildAt(0) == v) {
                                        ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.remove(container);
                                        if (listener != null) {
                                            container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                                        }
                                    }
                                }
                            });
                            // The code id travels on the view itself. The container-level
                            // listeners below therefore report the id of whichever ad is the
                            // container's first child at that moment, not the id captured here.
                            view.setTag(R.id.express_view_csj_id, loadConfig.codeId);
                            // Runs once, on the next layout, to report an impression at once if
                            // the first child is visible. A repeat within the
                            // BusFastClickUtils.isFastDoubleClickSpecial window for this code id
                            // is skipped. The listener is removed before that check, so it never
                            // runs twice.
                            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    if (BusFastClickUtils.isFastDoubleClickSpecial(codeId, 10)) {
                                        return;
                                    }
                                    // Reads child 0, not the view from this render, so this check
                                    // relies on the caller putting the ad view first in the
                                    // container.
                                    View childView = container.getChildAt(0);
                                    boolean isVisible = ViewCheckUtils.checkIsVisible(childView);
                                    if (childView != null) {
                                        if (isVisible) {
                                            childView.setTag(R.id.express_view_visible, true);
                                            String viewTag = (String) childView.getTag(R.id.express_view_csj_id);
                                            wrapper.onAdShow("bytedance", 1, viewTag);
                                        } else {
                                            childView.setTag(R.id.express_view_visible, false);
                                        }
                                    }
                                }
                            });
                            // Same rule as the untagged path: report on a change of the visible
                            // tag. Here visibility comes from ViewCheckUtils.checkIsVisible on
                            // child 0, and the code id from that child's tag.
                            ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    View childView = container.getChildAt(0);
                                    //判断是否在屏幕中可见
                                    boolean isVisible = ViewCheckUtils.checkIsVisible(childView);
                                    if (childView != null) {
                                        if (isVisible) {
                                            if (childView.getTag(R.id.express_view_visible) == null || !(boolean) childView.getTag(R.id.express_view_visible)) {
                                                childView.setTag(R.id.express_view_visible, true);
                                                String codeId = (String) childView.getTag(R.id.express_view_csj_id);
                                                // A first child without a code id tag was not tagged
                                                // by this path. In that case the container's map
                                                // listener, which is this one once stored, is
                                                // unregistered instead of a show being reported.
                                                if (!TextUtils.isEmpty(codeId)) {
                                                    wrapper.onAdShow("bytedance", 1, codeId);
                                                } else {
                                                    ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.get(container);
                                                    if (listener != null) {
                                                        container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                                                    }
                                                }
                                            }
                                        } else {
                                            childView.setTag(R.id.express_view_visible, false);
                                        }
                                    }
                                }
                            };
                            // Stored before it is registered, so the dislike handler, the detach
                            // listener and the next render can all find and remove it.
                            onScrollChangedListenerMap.put(container, scrollChangedListener);
                            container.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                            // Hands the view and its pixel height to the caller. The loader never
                            // adds a tagged view to the container itself.
                            wrapper.onAdLoaded(view, BusDensityUtils.dpToPx(height));
                        }
                    }
                });
                // Dislike is bound to config.container and config.activity from the outer request;
                // on this path that is the same container as the parameter.
                bindDislike(config.container, config.activity, ad, wrapper, tag, helper);
                // render must come after the listeners are set, since its result arrives only
                // through them.
                ad.render();
            }

        });
    }

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadAdConfig, SelfRenderConfig config, SelfRenderCallbackWrapper wrapper) {

    }

    /**
     * Loads one banner express ad and renders it into config.container at config.viewWidth by
     * config.viewHeight pixels. The ad is destroyed when the container detaches. Impressions come
     * straight from the SDK's onAdShow.
     */
    @Override
    public void loadBannerAd(final BannerLoadAdConfig loadConfig, final BannerConfig config, final BannerCallbackWrapper wrapper) {
        BusLogUtils.i("加载Banner广告");
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }

        final AdHelper helper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Countdown as in loadInteractionAd; when it completes first it reports -105 with the
            // banner message.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-105, "穿山甲加载Banner超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        BusLogUtils.i("Banner合规化配置 " + loadConfig.adDownloadType);
        // The container size is given in pixels and converted to dp for the slot, so the requested
        // template fits the pixel space the view is given later.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(BusDensityUtils.pxToDp(config.viewWidth), BusDensityUtils.pxToDp(config.viewHeight))
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Dislike clears and hides the container before telling the wrapper of the close.
            private void bindDislike(final ViewGroup adContainer, Activity activity, TTNativeExpressAd ttNativeExpressAd, final BannerCallbackWrapper wrapper) {
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Same timeout rule as in the other countdown loaders.
            private void reportError(AdHelper helper, int errorCode, String errorMsg, BannerCallbackWrapper wrapper, String reportAdCodeId) {
                if (helper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                reportError(helper, code, message, wrapper, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    reportError(helper, -101, "穿山甲Banner对象为空", wrapper, loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);
                // Carousel interval in milliseconds: 30 * 1000 gives 30 seconds between banner
                // rotations.
                ad.setSlideIntervalTime(30 * 1000);  //设置轮播

                if (helper.countdown == null) {
                    renderBannerAd(ad, config.container, wrapper, loadConfig.codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        renderBannerAd(ad, config.container, wrapper, loadConfig.codeId);
                    }
                }
            }

            // Sets the listeners, then renders, in the same order as the feed path. Here the SDK's
            // onAdShow is forwarded directly.
            private void renderBannerAd(final TTNativeExpressAd ad, final ViewGroup container, final BannerCallbackWrapper wrapper, final String codeId) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        wrapper.onAdShow("bytedance", 1, codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BusLogUtils.i("穿山甲返回Banner广告高度->" + height);
                        if (container == null) {
                            return;
                        }
                        // Destroys the ad when the container leaves the window.
                        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                BusLogUtils.i("Banner容器移除，释放穿山甲资源");
                                if (ad != null) {
                                    ad.destroy();
                                }
                            }
                        });
                        // Old banner views are removed first. The new view is then added with the
                        // container's layout params set to the configured pixel width and height.
                        container.removeAllViews();
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        layoutParams.height = config.viewHeight;
                        layoutParams.width = config.viewWidth;
                        container.addView(view, layoutParams);
                    }
                });

                bindDislike(config.container, config.activity, ad, wrapper);
                ad.render();
            }
        });
    }

    /**
     * Loads a splash ad for a second opening screen and hands its view to the wrapper. Every
     * callback carries position back to the wrapper. There is no countdown: requestTime goes to
     * loadSplashAd, and the SDK reports expiry through onTimeout, which becomes -100.
     */
    @Override
    public void loadTwiceOpenScreen(final SplashLoadAdConfig loadConfig, final TwiceSplashConfig config, final TwiceSplashCallbackWrapper wrapper, final int position) {
        BusLogUtils.i("二次开屏-加载穿山甲开屏-" + loadConfig.codeId);

        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "", position);
            return;
        }

        BusLogUtils.i("开屏合规化配置 " + loadConfig.kpClickArea + " -> " + loadConfig.adDownloadType);
        // The image size is the container size from config. kpClickArea sets the splash button
        // type and is logged together with the download type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(config.containerWidth, config.containerHeight)
                .setSplashButtonType(loadConfig.kpClickArea)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                wrapper.onError(code, message, loadConfig.codeId, position);
            }

            @Override
            public void onTimeout() {
                wrapper.onError(-100, "穿山甲获取广告超时", loadConfig.codeId, position);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null splash ad is reported as -101, the code the other paths use for an empty
                // result.
                if (ttSplashAd == null) {
                    wrapper.onError(-101, "穿山甲返回广告对象为空", loadConfig.codeId, position);
                    return;
                }

                // The splash view is taken before the listeners are bound, but it is handed over
                // only at the end, once all listeners are in place.
                View adView = ttSplashAd.getSplashView();
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance");
                    }

                    @Override
                    public void onAdShow(final View view, int type) {
                        // The show is confirmed on the first global layout after the SDK's show
                        // signal, not on the signal itself.
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // A layout within the BusFastClickUtils.isFastDoubleClick(10)
                                // window returns here, before the listener is removed, so a later
                                // layout can still report the show.
                                if (BusFastClickUtils.isFastDoubleClick(10)) {
                                    return;
                                }

                                BusLogUtils.i("穿山甲二次开屏，逻辑判断可见");
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                wrapper.onAdShow("bytedance");

                                // The show time, in wall-clock milliseconds, goes to the wrapper
                                // right after the show is reported.
                                wrapper.setAdShowTime(System.currentTimeMillis());
                            }
                        });
                    }

                    // Skipping and the natural end both map to the same close event.
                    @Override
                    public void onAdSkip() {
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onAdTimeOver() {
                        wrapper.onClickAdClose("bytedance");
                    }
                });

                // Passes on the view, code id, loadConfig.countdown and position. This method
                // never adds the view anywhere; whatever handles onCsjAdLoaded places it.
                wrapper.onCsjAdLoaded(adView, loadConfig.codeId, loadConfig.countdown, position);

            }
        }, loadConfig.requestTime);
    }

    /**
     * Preloads one feed express ad with load type PRELOAD and renders it. Once rendered, it is
     * stored in preLoadAdMap under config.preLoadTag and its view goes to config.preLoadListener.
     * Nothing is added to a container here. A show is counted each time the view is attached to a
     * window, and releasing the ad is left to destroyPreExpressAd.
     */
    @Override
    public void preLoadExpressAd(final ExpressLoadAdConfig loadConfig, final ExpressConfig config, final ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("预加载信息流广告");
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        final AdHelper helper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        if (requestTime > 0) {
            // Countdown as in loadInteractionAd; when it completes first it reports -105.
            helper.countdown = Flowable.intervalRange(0, requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-105, "加载模板超时", loadConfig.codeId);
                }
            }).subscribe();
        }

        BusLogUtils.i("信息流预加载合规化配置 " + loadConfig.adDownloadType);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(config.viewWidth, 0)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Dislike empties and hides whatever parent the view has at that moment. A view with
            // no parent only triggers the close callback.
            private void setDislike(Activity activity, final TTNativeExpressAd ad, final ExpressCallbackWrapper wrapper, final View view) {
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        wrapper.onClickAdClose("bytedance");
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                            parent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            // Same timeout rule as in the other countdown loaders.
            private void reportError(AdHelper helper, int errorCode, String errorMsg, ExpressCallbackWrapper wrapper, String reportAdCodeId) {
                if (helper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(errorCode, errorMsg, reportAdCodeId);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                reportError(helper, code, message, wrapper, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    reportError(helper, -101, "穿山甲信息流对象为空", wrapper, loadConfig.codeId);
                    return;
                }
                TTNativeExpressAd expressAd = ads.get(0);
                if (helper.countdown == null) {
                    renderAd(expressAd, wrapper, loadConfig.codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        renderAd(expressAd, wrapper, loadConfig.codeId);
                    }
                }
            }

            // Sets the listeners and renders. Storing and handing over wait for onRenderSuccess,
            // so a render failure leaves nothing in preLoadAdMap.
            private void renderAd(final TTNativeExpressAd ad, final ExpressCallbackWrapper wrapper, final String codeId) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(final View view, float width, float height) {
                        BusLogUtils.i("穿山甲返回模板广告高度->" + height);
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                // Every attach reports a show, so a view that is detached and
                                // attached again reports again. Detaching only logs and does not
                                // destroy the ad.
                                wrapper.onAdShow("bytedance", 1, codeId);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                BusLogUtils.i("模板容器移除，释放穿山甲资源-preload");
                            }
                        });
                        setDislike(config.activity, ad, wrapper, view);
                        // Stored only after render succeeds. put replaces any earlier ad under the
                        // same preLoadTag, which is destroyed here, since destroyPreExpressAd
                        // reaches only the ad currently in the map.
                        TTNativeExpressAd previous = preLoadAdMap.put(config.preLoadTag, ad);
                        if (previous != null && previous != ad) {
                            previous.destroy();
                        }
                        // With no preLoadListener the ad is still stored, but its view is not
                        // handed to anyone.
                        if (config.preLoadListener != null) {
                            BusLogUtils.i("预加载信息流广告成功");
                            config.preLoadListener.onAdLoaded("bytedance", view, BusDensityUtils.dpToPx(height));
                        }
                    }
                });
                ad.render();
            }

        });
    }

    /**
     * Destroys every ad the tagged path of loadExpressAd recorded for expressTag, then drops the
     * tag; an unknown tag has nothing to destroy. An exception from destroy is printed and
     * swallowed, which also ends the loop early and leaves the tag in the map.
     */
    @Override
    public void destroyExpressAd(String expressTag) {
        try {
            if (ttNativeExpressAdMap != null) {
                List<TTNativeExpressAd> list = ttNativeExpressAdMap.get(expressTag);
                if (list != null) {
                    for (TTNativeExpressAd express : list) {
                        BusLogUtils.i("释放穿山甲模板广告资源");
                        express.destroy();
                    }
                }
                ttNativeExpressAdMap.remove(expressTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the interaction ads loadInteractionAd recorded for this activity and drops the
     * activity key, so the map no longer refers to that activity.
     */
    @Override
    public void destroyInteractionAd(Activity activity) {
        try {
            if (interactionExpressAdMap != null) {
                List<TTNativeExpressAd> ttNativeExpressAds = interactionExpressAdMap.get(activity);
                if (ttNativeExpressAds != null) {
                    BusLogUtils.i("释放穿山甲插屏资源");
                    for (TTNativeExpressAd express : ttNativeExpressAds) {
                        express.destroy();
                    }
                }
                interactionExpressAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like destroyInteractionAd, for draw ads, and skips null entries in the list.
     */
    @Override
    public void destroyDrawExpressAd(Activity activity) {
        try {
            if (drawAdMap != null) {
                List<TTNativeExpressAd> ttNativeExpressAds = drawAdMap.get(activity);
                if (ttNativeExpressAds != null) {
                    for (TTNativeExpressAd express : ttNativeExpressAds) {
                        BusLogUtils.i("释放穿山甲draw资源");
                        if (express != null) {
                            express.destroy();
                        }
                    }
                }
                drawAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the one preloaded ad stored under preLoadTag and removes the tag. preLoadExpressAd
     * already destroys any ad it replaces, so this reaches the only one left for that tag.
     */
    @Override
    public void destroyPreExpressAd(String preLoadTag) {
        try {
            if (preLoadAdMap != null) {
                TTNativeExpressAd ad = preLoadAdMap.get(preLoadTag);
                if (ad != null) {
                    BusLogUtils.i("释放穿山甲模板广告资源-preLoad");
                    ad.destroy();
                }
                preLoadAdMap.remove(preLoadTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a draw express ad without a countdown and records it for the activity, for
     * destroyDrawExpressAd. The rendered view is reported with the SDK's width and height.
     * Impressions come from the SDK's onAdShow.
     */
    @Override
    public void loadDrawExpressAd(final DrawLoadAdConfig loadConfig, final DrawConfig config, final DrawCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲draw广告");
        if (!checkAdNative(config.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }

        BusLogUtils.i("Draw合规化配置 " + loadConfig.adDownloadType);
        // Size goes to the slot in dp, converted from the config.width and config.height pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(BusDensityUtils.pxToDp(config.width), BusDensityUtils.pxToDp(config.height))
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTtAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                wrapper.onError(code, message, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An invalid list, as judged by BusCollectionUtils.isValid, or a null first entry
                // reports -111, a code used only on this path.
                if (!BusCollectionUtils.isValid(ads) || ads.get(0) == null) {
                    wrapper.onError(-111, "穿山甲返回对象异常", loadConfig.codeId);
                    return;
                }
                TTNativeExpressAd expressAd = ads.get(0);
                // Recorded before render, so destroyDrawExpressAd releases the ad even if
                // rendering fails.
                List<TTNativeExpressAd> list = drawAdMap.get(config.activity);
                if (list == null) {
                    list = new ArrayList<>();
                    drawAdMap.put(config.activity, list);
                }
                list.add(expressAd);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Width and height are passed on exactly as the SDK gives them, without
                        // the dpToPx conversion the feed paths use.
                        wrapper.onAdLoadSuccess(view, width, height);
                    }
                });
                expressAd.render();
            }
        });
    }

}
