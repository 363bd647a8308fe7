/*
 * The contract each vendor loader fulfils, so the format classes can route a source to the vendor
 * it names. Every load call carries three things: the per-source settings (the LoadAdConfig), the
 * caller's whole request (the Config), and the CallbackWrapper that turns vendor events into the
 * caller's callbacks. Rewarded videos and feed ads have a preload path next to the direct one. The
 * destroy methods release what a loader keeps, by tag for feed ads and by activity for
 * interstitial and draw ads.
 */
package com.drarorix.business;

import android.app.Activity;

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
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;

/**
 * What one vendor's loader does. Each load gets the source (code id, time limit), the caller's
 * request and the wrapper to report to; a vendor without a format leaves the method empty.
 */
public interface IAdLoader {

    /**
     * showCount numbers the splash in a twice-splash sequence; it comes back with the results.
     */
    void loadTwiceOpenScreen(SplashLoadAdConfig loadAdConfig, TwiceSplashConfig config, TwiceSplashCallbackWrapper wrapper, int showCount);

    /**
     * The standard interstitial; results go to wrapper like every other load.
     */
    void loadInteractionAd(InteractionLoadAdConfig loadAdConfig, InteractionConfig config, InteractionCallbackWrapper wrapper);

    /**
     * The full-screen ("new") interstitial.
     */
    void loadInteractionAdNew(InteractionLoadAdConfig loadAdConfig, InteractionConfig config, InteractionCallbackWrapper wrapper);

    void loadExpressAd(ExpressLoadAdConfig loadAdConfig, ExpressConfig config, ExpressCallbackWrapper wrapper);

    /**
     * Fetches feed ads before they are needed. destroyPreExpressAd releases them by their preload
     * tag.
     */
    void preLoadExpressAd(ExpressLoadAdConfig loadAdConfig, ExpressConfig config, ExpressCallbackWrapper wrapper);

    void loadBannerAd(BannerLoadAdConfig loadAdConfig, BannerConfig config, BannerCallbackWrapper wrapper);

    void loadDrawExpressAd(DrawLoadAdConfig loadAdConfig, DrawConfig config, DrawCallbackWrapper wrapper);

    /**
     * Loads a rewarded video and shows it, reporting both stages to the same wrapper.
     */
    void loadRewardVideoAndShow(RewardLoadAdConfig loadAdConfig, RewardConfig config, RewardCallbackWrapper wrapper);

    void preLoadRewardVideo(RewardLoadAdConfig loadAdConfig, RewardConfig config, RewardCallbackWrapper wrapper);

    /**
     * Shows a video preLoadRewardVideo fetched earlier, identified by codeId, in the given
     * activity.
     */
    void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper wrapper);

    void selfRender(SelfRenderLoadAdConfig loadAdConfig, SelfRenderConfig config, SelfRenderCallbackWrapper wrapper);

    /**
     * Releases the feed ads kept under a tag.
     */
    void destroyExpressAd(String tag);

    void destroyPreExpressAd(String preLoadTag);

    /**
     * Interstitials and draw ads are released per activity, unlike feed ads, which are released
     * per tag.
     */
    void destroyInteractionAd(Activity activity);

    void destroyDrawExpressAd(Activity activity);
}
