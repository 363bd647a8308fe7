/*
 * Loads and shows ads from the ad SDK for several ad kinds (template feed, banner, interstitial,
 * reward video, two-stage splash and self-render) and reports results to each kind's callback
 * wrapper. Several load methods share one pattern. An optional RxJava countdown, derived from
 * requestTime, races the SDK's load callback, and a per-request AdHelper is disposed or flagged so
 * that either the timeout error or the SDK outcome reaches the wrapper. The single instance keeps
 * maps from tags, activities and containers to live ads and scroll listeners. Load paths fill
 * these maps, and the destroy methods, detach listeners and close callbacks drain them.
 */
package com.drarorix.business;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.drarorix.business.express.IPreLoadListener;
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
import com.drarorix.business.splash.twice.TwiceHelper;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.business.utils.BusCheckUtils;
import com.drarorix.business.utils.BusFastClickUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.ViewCheckUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Instances come only from getInstance, so the maps below are shared by every request made through
 * this loader.
 */
public class GdtAdLoader implements IAdLoader {

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static GdtAdLoader mLoader;

    /**
     * Interstitials per hosting Activity. loadInteractionAd appends to them, and
     * destroyInteractionAd closes, destroys and removes them. An Activity stays referenced here
     * until that call.
     */
    private Map<Activity, List<UnifiedInterstitialAD>> interactionAdMap = new HashMap<>();

    /**
     * Template ads per non-empty ExpressConfig.tag. loadExpressAd appends on each successful load,
     * and destroyExpressAd(tag) releases them in bulk. Untagged ads are never recorded here.
     */
    private Map<String, List<NativeExpressADData2>> nativeExpressADDataMap = new HashMap<>();

    /**
     * One scroll listener per container, and a later put for the same container replaces the
     * entry. It is public; this class likewise reads and clears the matching public maps of
     * CsjAdLoader and KsAdLoader.
     */
    public Map<View, ViewTreeObserver.OnScrollChangedListener> onScrollChangedListenerMap = new HashMap<>();

    /**
     * Latest preloaded template ad per preLoadTag. PreLoadAdListener.onRenderSuccess writes it and
     * destroyPreExpressAd clears it.
     */
    private Map<String,NativeExpressADData2> preLoadAdMap = new HashMap<>();

    private GdtAdLoader() {

    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * keeps two racing first calls from building two loaders.
     */
    public static GdtAdLoader getInstance() {
        if (mLoader == null) {
            synchronized (GdtAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new GdtAdLoader();
                }
            }
        }
        return mLoader;
    }

    /**
     * Requests one template ad and renders it; the rendered view reaches the container or the
     * caller through ExpressAdListener. The load callbacks below check the countdown before
     * acting, so the wrapper gets the timeout error or the load outcome.
     */
    @Override
    public void loadExpressAd(final ExpressLoadAdConfig loadConfig,
                              final ExpressConfig config,
                              final ExpressCallbackWrapper callbackWrapper) {
        BusLogUtils.i("加载广点通模板广告");
        final AdHelper adHelper = new AdHelper();
        // intervalRange emits requestTime / 100 ticks 100 ms apart, starting at once, and
        // completes right after the last tick. For example, 3000 gives 30 ticks at 0 to 2900 ms,
        // so the timeout fires about 2900 ms in. A value of 1 to 99 gives zero ticks and completes
        // at once. Zero or a negative value skips the countdown, so the SDK outcome is reported
        // whenever it comes.
        if (loadConfig.requestTime > 0) {
            adHelper.countdown = Flowable.intervalRange(0, loadConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // The flag is set before reporting, so a load callback that runs later
                            // sees it and stays silent.
                            adHelper.timeout = true;
                            callbackWrapper.onError(-204, "加载模板超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        NativeExpressAD2 nativeAD = new NativeExpressAD2(config.activity, loadConfig.codeId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                // An empty list or a null first item is reported like onNoAD with code -200, under
                // the same countdown gate.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    if (adHelper.countdown == null) {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    } else {
                        // Disposing stops a countdown that has not yet completed. The timeout
                        // check after it covers a countdown that already completed and already
                        // sent its error.
                        if (!adHelper.countdown.isDisposed()) {
                            adHelper.countdown.dispose();
                        }
                        if (!adHelper.timeout) {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                    return;
                }
                final NativeExpressADData2 data = list.get(0);
                // The ad is recorded under its tag before the timeout check, so an ad that arrives
                // after the timeout is still released by destroyExpressAd(tag).
                if (!TextUtils.isEmpty(config.tag)) {
                    List<NativeExpressADData2> expressAdDataList = nativeExpressADDataMap.get(config.tag);
                    if (expressAdDataList == null) {
                        expressAdDataList = new ArrayList<>();
                        nativeExpressADDataMap.put(config.tag, expressAdDataList);
                    }
                    expressAdDataList.add(data);
                }
                // Without a countdown the ad is always rendered. With one, it is rendered only if
                // the timeout has not fired.
                if (adHelper.countdown == null) {
                    renderAd(data, config, callbackWrapper, loadConfig, adHelper);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        renderAd(data, config, callbackWrapper, loadConfig, adHelper);
                    }
                }
            }

            @Override
            public void onNoAD(AdError e) {
                // A null AdError is reported as -200 with a fixed message in place of the SDK's
                // code and text.
                if (adHelper.countdown == null) {
                    if (e != null) {
                        callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (e != null) {
                            callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            // The render result arrives through the listener's onRenderSuccess or onRenderFail, so
            // the listener must be set before render() is called.
            private void renderAd(NativeExpressADData2 adData, ExpressConfig config, ExpressCallbackWrapper callback, ExpressLoadAdConfig loadConfig, AdHelper adHelper) {
                ExpressAdListener expressListener = new ExpressAdListener();
                expressListener.container = config.container;
                expressListener.adData = adData;
                expressListener.callbackWrapper = callback;
                expressListener.codeId = loadConfig.codeId;
                expressListener.tag = config.tag;

                adData.setAdEventListener(expressListener);
                adData.render();
            }
        });
        // Width comes from the config and height is left to the ad. loadAd(1) asks for one ad,
        // matching the use of only the first list item.
        nativeAD.setAdSize(config.viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoOption2.Builder builder = new VideoOption2.Builder();
        // Video ads autoplay under the WIFI policy and start muted, while the detail page has
        // sound. Both duration limits are passed as 0.
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .setMaxVideoDuration(0)
                .setMinVideoDuration(0);
        nativeAD.setVideoOption2(builder.build());
        nativeAD.loadAd(1);
    }

    /**
     * Loads one banner under the same countdown gate as the template path. On receipt the banner
     * goes into config.container, and later banner events are forwarded to the wrapper.
     */
    @Override
    public void loadBannerAd(final BannerLoadAdConfig loadConfig,
                             final BannerConfig config,
                             final BannerCallbackWrapper callbackWrapper) {
        BusLogUtils.i("加载Banner广告");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            adHelper.countdown = Flowable.intervalRange(0, loadConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callbackWrapper.onError(-204, "广点通加载Banner超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        // The view is kept on adHelper because the listener created in this same expression reads
        // it in onADReceive, and a local variable could not be read there before it is assigned.
        adHelper.bannerView = new UnifiedBannerView(config.activity, loadConfig.codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError e) {
                // Same gate as the template onNoAD: a failure arriving after the timeout is
                // dropped.
                if (adHelper.countdown == null) {
                    if (e != null) {
                        callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (e != null) {
                            callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            @Override
            public void onADReceive() {
                // The banner is bound only if the countdown is absent or has not fired.
                if (adHelper.countdown == null) {
                    bindBanner(config.container, adHelper.bannerView, loadConfig.codeId);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        bindBanner(config.container, adHelper.bannerView, loadConfig.codeId);
                    }
                }
            }

            // Precondition: the container already has LayoutParams, which means it sits in a
            // parent; otherwise getLayoutParams returns null. The container's own params object is
            // set to viewWidth by viewHeight and passed as the banner's params. Every call adds
            // another detach listener, which destroys this banner when the container leaves the
            // window.
            private void bindBanner(ViewGroup container, final UnifiedBannerView bannerView, final String codeId) {
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        if (bannerView != null) {
                            BusLogUtils.i("释放广点通Banner资源");
                            bannerView.destroy();
                        }
                    }
                });
                // Drops earlier banners or ads so the container holds only this banner.
                container.removeAllViews();
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = config.viewHeight;
                layoutParams.width = config.viewWidth;
                container.addView(bannerView, layoutParams);
            }

            @Override
            public void onADExposure() {
                // For banners a show is counted on exposure, not on receipt.
                callbackWrapper.onAdShow("tencent", 1, loadConfig.codeId);
            }

            @Override
            public void onADClosed() {
                // The container itself stays attached here, so the detach listener from bindBanner
                // does not run. The banner is destroyed only when the container later leaves the
                // window.
                config.container.removeAllViews();
                config.container.setVisibility(View.GONE);
                callbackWrapper.onClickAdClose("tencent");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClicked() {
                callbackWrapper.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });

        adHelper.bannerView.loadAD();
    }

    /**
     * Loads one interstitial, which InteractionAdListener shows as soon as it arrives. That
     * listener is static, so the countdown state is passed to it through fields.
     */
    @Override
    public void loadInteractionAd(final InteractionLoadAdConfig loadConfig,
                                  final InteractionConfig config,
                                  final InteractionCallbackWrapper callbackWrapper) {
        BusLogUtils.i("加载广点通插屏");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            adHelper.countdown = Flowable.intervalRange(0, loadConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callbackWrapper.onError(-203, "加载插屏超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        // All listener fields are filled before loadAD, so the callbacks find them.
        InteractionAdListener interactionAdListener = new InteractionAdListener();
        interactionAdListener.callbackWrapper = callbackWrapper;
        interactionAdListener.codeId = loadConfig.codeId;
        interactionAdListener.adHelper = adHelper;
        interactionAdListener.activity = config.activity;
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(config.activity, loadConfig.codeId, interactionAdListener);
        // This can be set only after the ad exists, because the ad's constructor takes the
        // listener.
        interactionAdListener.interstitialAd = interstitialAD;
        // Each ad is also kept per Activity, so destroyInteractionAd can close and destroy every
        // interstitial opened for that Activity.
        List<UnifiedInterstitialAD> interstitialADList = interactionAdMap.get(config.activity);
        if (interstitialADList == null) {
            interstitialADList = new ArrayList<>();
            interactionAdMap.put(config.activity,interstitialADList);
        }
        interstitialADList.add(interstitialAD);

        // Autoplay muted, play policy 1 and a muted detail page; the same policy value 1 is also
        // set directly on the ad below.
        VideoOption videoConfig = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        interstitialAD.setVideoOption(videoConfig);
        interstitialAD.setVideoPlayPolicy(1); // 播放策略
        interstitialAD.loadAD();
    }

    /**
     * Loads a reward video and shows it on config.activity the moment it loads, right after
     * getAdSuccess. The countdown gate covers only the load and error callbacks, so shows, clicks
     * and closes are forwarded whenever they occur.
     */
    @Override
    public void loadRewardVideoAndShow(final RewardLoadAdConfig loadConfig,
                                       final RewardConfig config,
                                       final RewardCallbackWrapper callbackWrapper) {
        BusLogUtils.i("实时加载广点通激励视频");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            adHelper.countdown = Flowable.intervalRange(0, loadConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callbackWrapper.onError(-201, "加载激励视频超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        adHelper.gdtRewardVideoAD = new ExpressRewardVideoAD(config.activity, loadConfig.codeId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                // With no countdown, or a countdown that has not fired, the ad is shown straight
                // away.
                if (adHelper.countdown == null) {
                    callbackWrapper.getAdSuccess();
                    adHelper.gdtRewardVideoAD.showAD(config.activity);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        callbackWrapper.getAdSuccess();
                        adHelper.gdtRewardVideoAD.showAD(config.activity);
                    }
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onExpose() {
                // Reward shows pass -1 where banner and template shows pass 1.
                callbackWrapper.onAdShow("tencent", -1, loadConfig.codeId);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onClick() {
                callbackWrapper.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onClose() {
                callbackWrapper.onClickAdClose("tencent");
            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            // Errors during playback also arrive here. Once the countdown has been disposed on
            // load, they are reported as long as no timeout had fired.
            @Override
            public void onError(AdError e) {
                if (adHelper.countdown == null) {
                    if (e != null) {
                        callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (e != null) {
                            callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }
        });
        // The video plays with sound on.
        adHelper.gdtRewardVideoAD.setVolumeOn(true);
        adHelper.gdtRewardVideoAD.loadAD();
    }

    /**
     * Loads a reward video without showing it and without a countdown, and parks the ad on
     * callbackWrapper for showPreLoadRewardVideo. Load errors are only logged, so the wrapper
     * learns of a failure only when a show is attempted.
     */
    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig config, RewardCallbackWrapper callbackWrapper) {
        BusLogUtils.i("预加载广点通激励视频");
        ExpressRewardVideoAD expressRewardVideoAD = new ExpressRewardVideoAD(config.activity, loadConfig.codeId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                BusLogUtils.i("广点通激励视频预加载成功");
                if (callbackWrapper != null) {
                    callbackWrapper.getPreAdSuccess();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onExpose() {
                if (callbackWrapper != null) {
                    callbackWrapper.onAdShow("tencent", -1, loadConfig.codeId);
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onClick() {
                if (callbackWrapper != null) {
                    callbackWrapper.onAdClick("tencent", loadConfig.codeId);
                }
            }

            @Override
            public void onClose() {
                if (callbackWrapper != null) {
                    callbackWrapper.onClickAdClose("tencent");
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onError(AdError e) {
                if (e != null) {
                    BusLogUtils.e(e.getErrorCode() + "");
                } else {
                    BusLogUtils.e("广告对象为空");
                }
            }
        });
        expressRewardVideoAD.setVolumeOn(true);
        // callbackWrapper must be non-null here. The ad is stored before loadAD, so a show
        // attempted while it is still loading finds it, and checkValidity decides the outcome.
        callbackWrapper.expressRewardVideoAD = expressRewardVideoAD;
        expressRewardVideoAD.loadAD();
    }

    /**
     * Shows the ad that preLoadRewardVideo stored on this wrapper if the SDK reports it VALID. A
     * missing ad or any other validity result goes to showPreLoadError.
     */
    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper callbackWrapper) {
        if (callbackWrapper.expressRewardVideoAD != null) {
            BusLogUtils.i("显示预加载的广点通激励视频");
            if (callbackWrapper.expressRewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                callbackWrapper.expressRewardVideoAD.showAD(activity);
            } else {
                callbackWrapper.showPreLoadError();
            }
        } else {
            callbackWrapper.showPreLoadError();
        }
    }

    /**
     * Fetches a splash ad without displaying it. The loaded SplashAD goes to the wrapper through
     * onGdtAdLoaded, together with codeId, the configured countdown and showCount. requestTime is
     * handed to the SplashAD constructor, not to an RxJava countdown.
     */
    @Override
    public void loadTwiceOpenScreen(final SplashLoadAdConfig loadConfig,
                                    final TwiceSplashConfig config,
                                    final TwiceSplashCallbackWrapper callbackWrapper,
                                    int showCount) {
        BusLogUtils.i("二次开屏-加载广点通开屏");
        Activity activity = config.activity;
        // showCount is this request's show count. onADDismissed compares it with the wrapper's
        // current count, and the count is also passed along with errors and loaded ads, so an
        // older splash cannot act on a newer one.
        TwiceHelper twiceHelper = new TwiceHelper();
        twiceHelper.splashAD = new SplashAD(activity, loadConfig.codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (showCount != callbackWrapper.curShowCnt) {
                    BusLogUtils.e("广点通返回onADDismissed，但此时显示的不是对应View");
                    return;
                }
                callbackWrapper.onAdSkip("tencent");
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null AdError becomes -200 with a fixed message, still tagged with this
                // request's showCount.
                if (adError == null) {
                    callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId, showCount);
                } else {
                    callbackWrapper.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId, showCount);
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                callbackWrapper.onGdtAdLoaded(twiceHelper.splashAD, loadConfig.codeId, loadConfig.countdown, showCount);
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                callbackWrapper.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }
        }, loadConfig.requestTime);
        // fetchAdOnly loads without displaying. Display is left to whoever receives the SplashAD
        // in onGdtAdLoaded.
        twiceHelper.splashAD.fetchAdOnly();
    }

    /**
     * Requests one self-render ad with no countdown. SelfRenderAdListener gets the result along
     * with this loader, the wrapper and both configs.
     */
    @Override
    public void selfRender(SelfRenderLoadAdConfig loadConfig, SelfRenderConfig config, SelfRenderCallbackWrapper callbackWrapper) {
        new NativeUnifiedAD(config.activity, loadConfig.codeId, new SelfRenderAdListener(this, callbackWrapper, loadConfig, config))
                .loadData(1);
    }

    /**
     * Uses the same countdown gate and load settings as loadExpressAd, but records nothing under a
     * tag. Rendering goes to PreLoadAdListener, which stores the ad by preLoadTag and hands the
     * view to config.preLoadListener instead of placing it in a container.
     */
    @Override
    public void preLoadExpressAd(final ExpressLoadAdConfig loadConfig, final ExpressConfig config, final ExpressCallbackWrapper callbackWrapper) {
        BusLogUtils.i("预加载信息流广告");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            adHelper.countdown = Flowable.intervalRange(0, loadConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callbackWrapper.onError(-204, "加载模板超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        NativeExpressAD2 nativeAD = new NativeExpressAD2(config.activity, loadConfig.codeId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    if (adHelper.countdown == null) {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    } else {
                        if (!adHelper.countdown.isDisposed()) {
                            adHelper.countdown.dispose();
                        }
                        if (!adHelper.timeout) {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                    return;
                }
                final NativeExpressADData2 data = list.get(0);
                if (adHelper.countdown == null) {
                    renderAd(data, config, callbackWrapper, loadConfig, adHelper);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        renderAd(data, config, callbackWrapper, loadConfig, adHelper);
                    }
                }
            }

            @Override
            public void onNoAD(AdError e) {
                if (adHelper.countdown == null) {
                    if (e != null) {
                        callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (e != null) {
                            callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callbackWrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            // Unlike the template renderAd, no container is passed. The listener gets the preload
            // callback and tag, so the view is delivered, not placed.
            private void renderAd(NativeExpressADData2 adData, ExpressConfig config, ExpressCallbackWrapper callback, ExpressLoadAdConfig loadConfig, AdHelper adHelper) {
                PreLoadAdListener expressListener = new PreLoadAdListener();
                expressListener.adData = adData;
                expressListener.callbackWrapper = callback;
                expressListener.codeId = loadConfig.codeId;
                expressListener.preLoadListener = config.preLoadListener;
                expressListener.preLoadTag = config.preLoadTag;
                adData.setAdEventListener(expressListener);
                adData.render();
            }
        });
        nativeAD.setAdSize(config.viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .setMaxVideoDuration(0)
                .setMinVideoDuration(0);
        nativeAD.setVideoOption2(builder.build());
        nativeAD.loadAd(1);
    }

    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadConfig,
                                  DrawConfig config,
                                  DrawCallbackWrapper callbackWrapper) {
    }

    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig adConfig, InteractionConfig config, InteractionCallbackWrapper callbackWrapper) {
    }

    /**
     * Non-static so it can use this loader's onScrollChangedListenerMap; one is created per
     * rendered template ad. An empty tag means this listener places the view in container itself
     * and tracks shows with listeners on the ad view. A non-empty tag means the view goes to the
     * caller through onAdLoaded, and shows are tracked on the container.
     */
    public class ExpressAdListener implements AdEventListener {

        public NativeExpressADData2 adData;

        public ExpressCallbackWrapper callbackWrapper;

        public String codeId;

        public ViewGroup container;

        public String tag;

        @Override
        public void onExposed() {

        }

        @Override
        public void onClick() {
            callbackWrapper.onAdClick("tencent", codeId);
        }

        /**
         * Untagged: unregisters the container's scroll listener, then empties and hides the
         * container. Tagged: only unregisters the listener and leaves the view where the caller
         * put it; the map entry is kept.
         */
        @Override
        public void onAdClosed() {
            callbackWrapper.onClickAdClose("tencent");
            if (TextUtils.isEmpty(tag)) {
                // In the untagged path the listener was registered through the ad view's observer
                // in onChildViewAdded, so it is removed through each child's observer.
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    if (view != null) {
                        if (onScrollChangedListenerMap.get(container) != null) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListenerMap.get(container));
                        }
                    }
                }
                container.removeAllViews();
                container.setVisibility(View.GONE);
            } else {
                ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = onScrollChangedListenerMap.get(container);
                if (onScrollChangedListener != null) {
                    container.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                }
            }

        }

        @Override
        public void onRenderFail() {
            // -202 is shared with the null-view case in onRenderSuccess.
            callbackWrapper.onError(-202, "广点通模板渲染失败", codeId);
        }

        @Override
        public void onRenderSuccess() {
            // A null container ends the render here with no callback at all.
            if (container == null) {
                return;
            }
            if (adData.getAdView() == null) {
                callbackWrapper.onError(-202, "广点通返回View对象为空", codeId);
                return;
            }
            // With an empty tag the view goes straight into container and onAdLoaded is not
            // called; shows are reported by the listeners set up below.
            if (TextUtils.isEmpty(tag)) {
                // Added on each render. On detach it drops and unregisters the container's scroll
                // listener and destroys this ad.
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.remove(container);
                        if (listener != null) {
                            container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                        }
                        if (TextUtils.isEmpty(tag) && adData != null) {
                            BusLogUtils.i("释放广点通模板资源");
                            adData.destroy();
                        }
                    }
                });
                // Removes the previous ad's scroll listener before removeAllViews below drops that
                // view.
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    if (view != null) {
                        if (onScrollChangedListenerMap.get(container) != null) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListenerMap.get(container));
                        }
                    }
                }
                // Must be set before the addView below. Adding the ad view then fires
                // onChildViewAdded, which wires show tracking onto it. It replaces any hierarchy
                // listener the container had.
                container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(final View parent, final View childView) {
                        if (childView != null) {
                            ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    Rect bounds = new Rect();
                                    if (container.getLocalVisibleRect(bounds)) {
                                        // The plain view tag records whether the ad currently
                                        // counts as visible, and only a change from unset or false
                                        // to true reports a show. So each time the container
                                        // scrolls back into view after leaving it, another show is
                                        // reported.
                                        if (childView.getTag() == null || !((boolean) childView.getTag())) {
                                            childView.setTag(true);
                                            BusLogUtils.i("onScrollChanged show");
                                            callbackWrapper.onAdShow("tencent", 1, codeId);
                                        }
                                    } else {
                                        childView.setTag(false);
                                    }
                                }
                            };
                            // Overwrites the container's entry, so later removals find only the
                            // newest ad's listener.
                            onScrollChangedListenerMap.put(container, scrollChangedListener);
                            childView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                            // Waits for the ad view to get a height: while the height is 0 the
                            // listener stays registered. Once the height is positive, it removes
                            // itself and reports a show if the container is visible, setting the
                            // tag so the scroll listener does not repeat that show.
                            childView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // 移除监听，防止多次回调
                                    if (childView.getHeight() > 0) {
                                        childView.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                                        Rect bounds = new Rect();
                                        if (container.getLocalVisibleRect(bounds)) {
                                            childView.setTag(true);
                                            BusLogUtils.i("onGlobalLayout show");
                                            callbackWrapper.onAdShow("tencent", 1, codeId);
                                        } else {
                                            childView.setTag(false);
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

                // Clearing fires onChildViewRemoved, which does nothing; addView then fires
                // onChildViewAdded.
                container.removeAllViews();
                container.addView(adData.getAdView());
                // Posted so the height is read on a later turn of the message queue, not during
                // this callback. A positive height is copied to the container, and 0 falls back to
                // WRAP_CONTENT; the container must have LayoutParams.
                adData.getAdView().post(new Runnable() {
                    @Override
                    public void run() {
                        int height = adData.getAdView().getHeight();
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        if (height > 0) {
                            layoutParams.height = height;
                        } else {
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        container.setLayoutParams(layoutParams);
                    }
                });
            } else {
                // Tagged path: any scroll listener that an earlier ad from this loader,
                // CsjAdLoader or KsAdLoader left on this container is unregistered first, so only
                // the one added below reports shows. This loader's own entry is overwritten by the
                // later put rather than removed here.
                ViewTreeObserver.OnScrollChangedListener scrollChangedListener = onScrollChangedListenerMap.get(container);
                if (scrollChangedListener != null) {
                    container.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
                // 头条
                scrollChangedListener = CsjAdLoader.getInstance().onScrollChangedListenerMap.get(container);
                if (scrollChangedListener != null) {
                    container.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                    CsjAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
                }
                // 快手
                scrollChangedListener = KsAdLoader.getInstance().onScrollChangedListenerMap.get(container);
                if (scrollChangedListener != null) {
                    container.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                    KsAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
                }

                adData.getAdView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        // The entry is the container's. It goes, with its listener, while this
                        // view is still the container's ad; a view cleared out of it for a newer
                        // ad leaves that ad's listener in place.
                        if (container.getChildAt(0) == view) {
                            ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.remove(container);
                            if (listener != null) {
                                container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                            }
                        }
                    }
                });

                // The codeId is stored on the ad view itself. The container-level listeners read
                // it from whatever view is child 0, so a show is credited to the ad shown now, not
                // to the render that registered the listener.
                adData.getAdView().setTag(R.id.express_view_gdt_id, codeId);


                // A one-shot listener that removes itself first. When
                // BusFastClickUtils.isFastDoubleClickSpecial(codeId, 10) returns true the report
                // is skipped, and since the listener is already gone it is not retried.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听，防止多次回调
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (BusFastClickUtils.isFastDoubleClickSpecial(codeId, 10)) {
                            return;
                        }
                        // Only child 0 is inspected; an empty container reports nothing.
                        View child = container.getChildAt(0);
                        boolean isVisible = ViewCheckUtils.checkIsVisible(child);
                        if (child != null) {
                            if (isVisible) {
                                child.setTag(R.id.express_view_visible, true);
                                String innerTag = (String) child.getTag(R.id.express_view_gdt_id);
                                BusLogUtils.i("onGlobalLayout tag show");
                                callbackWrapper.onAdShow("tencent", 1, innerTag);
                            } else {
                                child.setTag(R.id.express_view_visible, false);
                            }
                        }
                    }
                });

                // Runs on every scroll. The express_view_visible key holds the per-view state, so
                // a show is reported only when it changes from unset or false to visible.
                ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        View child = container.getChildAt(0);
                        boolean isVisible = ViewCheckUtils.checkIsVisible(child);
                        if (child != null) {
                            if (isVisible) {
                                if (child.getTag(R.id.express_view_visible) == null
                                        || !((boolean) child.getTag(R.id.express_view_visible))) {
                                    child.setTag(R.id.express_view_visible, true);
                                    BusLogUtils.i("onScrollChanged tag show");
                                    String innerTag = (String) child.getTag(R.id.express_view_gdt_id);
                                    // A child lacking the codeId tag gets no show report. Instead,
                                    // the container's current listener from the map is
                                    // unregistered.
                                    if (TextUtils.isEmpty(innerTag)) {
                                        ViewTreeObserver.OnScrollChangedListener listener = onScrollChangedListenerMap.get(container);
                                        if (listener != null) {
                                            container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                                        }
                                    } else {
                                        callbackWrapper.onAdShow("tencent", 1, innerTag);
                                    }
                                }
                            } else {
                                child.setTag(R.id.express_view_visible, false);
                            }
                        }
                    }
                };

                // The listeners above read container's child 0, so they report only after the
                // caller has put the view it receives here in place.
                onScrollChangedListenerMap.put(container, scrollListener);
                container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                callbackWrapper.onAdLoaded(adData.getAdView(), -1);
            }
        }
    }


    /**
     * Handles one preloaded template ad. The view is kept in adView so that onAdClosed can find
     * its current parent, wherever the caller placed it.
     */
    public class PreLoadAdListener implements AdEventListener {

        public NativeExpressADData2 adData;

        public ExpressCallbackWrapper callbackWrapper;

        public String codeId;

        public IPreLoadListener preLoadListener;

        public String preLoadTag;

        public View adView;

        @Override
        public void onExposed() {

        }

        @Override
        public void onClick() {
            callbackWrapper.onAdClick("tencent", codeId);
        }

        /**
         * Removes every child of the parent, not just the ad, and hides the parent.
         */
        @Override
        public void onAdClosed() {
            callbackWrapper.onClickAdClose("tencent");
            if (adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                    parent.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onRenderFail() {
            callbackWrapper.onError(-202, "广点通模板渲染失败", codeId);
        }

        @Override
        public void onRenderSuccess() {
            // Stored once here and reused by onAdClosed.
            adView = adData.getAdView();
            if (adView == null) {
                callbackWrapper.onError(-202, "广点通返回View对象为空", codeId);
                return;
            }
            BusLogUtils.i("广点通模板渲染成功");
            // A show is reported on every attach to a window, so detaching and re-attaching the
            // same view reports again. Detach only logs and destroys nothing, leaving release to
            // destroyPreExpressAd.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    callbackWrapper.onAdShow("tencent", 1, codeId);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BusLogUtils.i("释放广点通模板资源-preLoad");

                }
            });

            // Stored before the listener is notified, so destroyPreExpressAd(preLoadTag) can
            // release the ad even if no one takes the view. A second ad under the same preLoadTag
            // replaces the entry, and the ad it replaces is destroyed.
            NativeExpressADData2 previous = preLoadAdMap.put(preLoadTag, adData);
            if (previous != null && previous != adData) {
                previous.destroy();
            }
            // Without a preLoadListener the ad still sits in preLoadAdMap, but no one receives the
            // view.
            if (preLoadListener != null) {
                BusLogUtils.i("预加载信息流广告成功");
                preLoadListener.onAdLoaded("tencent", adView, -1);
            }
        }
    }

    /**
     * Static, so all state comes through the public fields, which loadInteractionAd fills before
     * loadAD.
     */
    public static class InteractionAdListener implements UnifiedInterstitialADListener {
        public InteractionCallbackWrapper callbackWrapper;
        public String codeId;
        public AdHelper adHelper;
        public UnifiedInterstitialAD interstitialAd;
        public Activity activity;

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {

        }

        /**
         * Shows only when interstitialAd is set, the countdown is absent or has not fired, and
         * BusCheckUtils.isActivityAva accepts the activity; otherwise the received ad gets no
         * callback. onAdShow is sent right after show(), not on the SDK's exposure callback.
         */
        @Override
        public void onADReceive() {
            if (interstitialAd != null) {
                if (adHelper.countdown == null) {
                    if (BusCheckUtils.isActivityAva(activity)) {
                        interstitialAd.show();
                        callbackWrapper.onAdShow("tencent", 1, codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (BusCheckUtils.isActivityAva(activity)) {
                            interstitialAd.show();
                            callbackWrapper.onAdShow("tencent", 1, codeId);
                        }
                    }
                }
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError e) {
            // Same gate as the other load paths: a failure after the timeout is dropped, and a
            // null AdError becomes -200.
            if (adHelper.countdown == null) {
                if (e != null) {
                    callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), codeId);
                } else {
                    callbackWrapper.onError(-200, "广点通错误对象为空", codeId);
                }
            } else {
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    if (e != null) {
                        callbackWrapper.onError(e.getErrorCode(), e.getErrorMsg(), codeId);
                    } else {
                        callbackWrapper.onError(-200, "广点通错误对象为空", codeId);
                    }
                }
            }
        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClicked() {
            // The ad is closed on click before the click is reported.
            interstitialAd.close();
            callbackWrapper.onAdClick("tencent", codeId);
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            callbackWrapper.onClickAdClose("tencent");
        }
    }

    /**
     * Destroys every ad recorded under tag and removes the key; an unknown tag removes nothing.
     * Exceptions are printed and swallowed. If destroy throws partway, the key stays, because the
     * remove comes after the loop.
     */
    @Override
    public void destroyExpressAd(String tag) {
        try {
            if (nativeExpressADDataMap != null) {
                List<NativeExpressADData2> dataList = nativeExpressADDataMap.get(tag);
                if (dataList != null) {
                    for (NativeExpressADData2 adData : dataList) {
                        BusLogUtils.i("释放广点通模板广告资源");
                        adData.destroy();
                    }
                }
                nativeExpressADDataMap.remove(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and then destroys each interstitial opened for this activity, then drops the key,
     * which also releases the map's reference to the Activity. A failure partway leaves the key,
     * as in destroyExpressAd.
     */
    @Override
    public void destroyInteractionAd(Activity activity) {
        try {
            if (interactionAdMap != null) {
                List<UnifiedInterstitialAD> interstitialADList = interactionAdMap.get(activity);
                if (interstitialADList != null) {
                    BusLogUtils.i("释放广点通插屏资源");
                    for (UnifiedInterstitialAD unifiedInterstitialAD : interstitialADList) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                    }
                }
                interactionAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the ad stored for this preLoadTag and removes the entry; a tag with no ad removes
     * nothing.
     */
    @Override
    public void destroyPreExpressAd(String tag) {
        try {
            if (preLoadAdMap != null) {
                NativeExpressADData2 adData = preLoadAdMap.get(tag);
                if (adData != null) {
                    BusLogUtils.i("释放广点通模板广告资源-preLoad");
                    adData.destroy();
                }
                preLoadAdMap.remove(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyDrawExpressAd(Activity activity) {
    }
}
