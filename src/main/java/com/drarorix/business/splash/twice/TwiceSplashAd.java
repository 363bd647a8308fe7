/*
 * Splits the request's slot names and lets TwiceSplashCallbackWrapper drive the sequence. The
 * wrapper calls back loadStage to fetch a slot's config, loadItem for each of its sources and
 * loadDefault as the first splash's fallback. This class only routes: config answers go back to
 * the wrapper tagged with their splash number, and each source goes to its vendor loader with the
 * wrapper as listener. loadStage, loadItem and loadDefault read the fields loadAd sets, so they
 * must not run before it.
 */
package com.drarorix.business.splash.twice;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.BdAdLoader;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.KsAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.AdConfigHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.splash.SplashLoadAdConfig;

/**
 * Starts a splash, or two in a row when TwiceSplashConfig.adName names two slots ("a|b"). The
 * splash is placed in config.container; TwiceSplashCallbackWrapper runs the sequence.
 */
public class TwiceSplashAd {

    /**
     * Set by loadAd; loadDefault reads activity, csjAppId, csjDefaultSplashId and timeOut from it.
     */
    private TwiceSplashConfig config;
    /**
     * Slot names indexed by splash number minus one.
     */
    private String[] adNames;
    /**
     * Receives every config answer and every loader result of the current request.
     */
    private TwiceSplashCallbackWrapper wrapper;

    public void loadAd(TwiceSplashConfig config) {
        if (config == null) {
            Log.e("TwiceSplashAd", "必须设置开屏请求参数");
            return;
        }
        this.config = config;
        // Splits on a literal '|': "a|b" gives two names, "a" one, and a null or empty adName
        // none, which makes the wrapper report notShowAd at once. split drops trailing empty
        // parts, so "a|" counts as one.
        adNames = TextUtils.isEmpty(config.adName) ? new String[0] : config.adName.split("\\|");
        // The array length fixes how many splashes the wrapper runs.
        wrapper = new TwiceSplashCallbackWrapper(config.callback, config, this, adNames.length);
        wrapper.start();
    }

    /**
     * Fetches the config of splash number showCount (from 1).
     */
    void loadStage(int showCount) {
        // showCount counts from 1, so adNames[showCount - 1] is that splash's slot. Each answer
        // carries showCount back so the wrapper can drop answers for a splash it no longer wants.
        AdConfigHelper.request(adNames[showCount - 1], 1, new AdConfigHelper.Callback() {
            @Override
            public void onConfig(AdConfigEntity entity) {
                wrapper.onStageConfig(showCount, entity);
            }

            @Override
            public void onNotShow() {
                wrapper.onStageNotShow(showCount);
            }

            @Override
            public void onError(int code, String msg) {
                wrapper.onStageConfigError(showCount, code, msg);
            }
        });
    }

    /**
     * Hands one source to its vendor's loader.
     */
    void loadItem(AdConfigEntity entity, AdConfigEntity.AdConfigItem item, int showCount) {
        // The time limit is the slot's outTime, not config.timeOut; countdown, click area and
        // download type also come from the slot, only the unit id from the source.
        SplashLoadAdConfig loadAdConfig = new SplashLoadAdConfig(item.adId, entity.outTime,
                entity.countdown, entity.kpClickArea, entity.adDownloadType);
        if ("bytedance".equals(item.advertiser)) {
            // Past the click limit a bytedance source is not loaded; the -777 error makes the
            // wrapper move on to the slot's next source.
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.onError(-777, "达到点击上限错误，忽略", item.adId, showCount);
            } else {
                CsjAdLoader.getInstance().loadTwiceOpenScreen(loadAdConfig, config, wrapper, showCount);
            }
        } else if ("tencent".equals(item.advertiser)) {
            GdtAdLoader.getInstance().loadTwiceOpenScreen(loadAdConfig, config, wrapper, showCount);
        } else if ("kuaishou".equals(item.advertiser)) {
            // Without an initialised Kuaishou SDK a flag is written to the default MMKV and this
            // source fails with -555, so the next source is tried.
            if (BusinessSdk.isKwSdkInitSuccess) {
                KsAdLoader.getInstance().loadTwiceOpenScreen(loadAdConfig, config, wrapper, showCount);
            } else {
                BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
                wrapper.onError(-555, "快手需要初始化", item.adId, showCount);
            }
        } else if ("baidu".equals(item.advertiser)) {
            BdAdLoader.getInstance().loadTwiceOpenScreen(loadAdConfig, config, wrapper, showCount);
        } else {
            // An unknown advertiser, null included, fails only this source.
            wrapper.onError(-1, "不支持的广告商 " + item.advertiser, item.adId, showCount);
        }
    }

    /**
     * The CSJ splash of config.csjDefaultSplashId, used when the slot's config cannot be fetched.
     * With config.csjAppId given, CSJ is initialised with it if BusinessSdk has not done so.
     */
    void loadDefault(int showCount) {
        // Initialises CSJ only when it is not yet initialised and an app id is given;
        // config.activity must be non-null here.
        if (!TTAdSdk.isInitSuccess() && !TextUtils.isEmpty(config.csjAppId)) {
            TTAdSdk.init(config.activity.getApplicationContext(), new TTAdConfig.Builder()
                    .appId(config.csjAppId)
                    .build());
        }
        // No slot entity exists here, so the request's timeOut is the time limit and countdown,
        // click area and download type are 0.
        SplashLoadAdConfig loadAdConfig = new SplashLoadAdConfig(config.csjDefaultSplashId,
                config.timeOut, 0, 0, 0);
        CsjAdLoader.getInstance().loadTwiceOpenScreen(loadAdConfig, config, wrapper, showCount);
    }
}
