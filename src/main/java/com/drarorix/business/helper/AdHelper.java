/*
 * Plain mutable state with no logic of its own; a loader creates one per request and reads and
 * writes its fields from the vendor callbacks.
 */
package com.drarorix.business.helper;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

import io.reactivex.disposables.Disposable;

/**
 * State of one load request in a loader: its timeout countdown, whether the timeout has fired,
 * and the vendor object the later callbacks need.
 */
public class AdHelper {
    /**
     * Null when the request has no time limit.
     */
    public Disposable countdown;
    /**
     * Set by the countdown when it completes; results arriving afterwards are dropped.
     */
    public boolean timeout;
    /**
     * One slot per vendor ad type that needs a handle after loading; the fields a request does not
     * use stay null.
     */
    public SplashAd bdSplashAd;
    public TTFullScreenVideoAd mTTFullScreenVideoAd;
    public UnifiedBannerView bannerView;
    public ExpressRewardVideoAD gdtRewardVideoAD;
}
