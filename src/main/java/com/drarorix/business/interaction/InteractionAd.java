/*
 * loadAd numbers the request per slot name and fetches the config through AdConfigHelper. On
 * success it registers release of all four vendors' interstitials for the activity, then starts
 * the first source. Each failing source comes back through InteractionCallbackWrapper.onError,
 * which calls the package-private loadAd again with the same list until a source works or the list
 * is empty. A synchronous failure such as a skipped source therefore recurses, one level per
 * source.
 */
package com.drarorix.business.interaction;

import android.util.Log;

import com.drarorix.business.BdAdLoader;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.KsAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.ActivityDestroyWatcher;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.AdConfigHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.utils.BusLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts interstitials: fetches the slot config, then tries its sources in order until one shows.
 * One instance can serve several slots; it counts the requests per slot name.
 */
public class InteractionAd {

    /**
     * Per instance and not synchronized: a new InteractionAd starts every slot at 1 again.
     */
    private final Map<String, Integer> requestCounts = new HashMap<>();

    public void loadAd(InteractionConfig config) {
        if (config == null) {
            Log.e("InteractionAd", "必须设置插屏请求参数");
            return;
        }
        // Example: the first request for a slot finds null and sends 1; the next sends 2.
        Integer count = requestCounts.get(config.adName);
        int refreshTime = count == null ? 1 : count + 1;
        requestCounts.put(config.adName, refreshTime);
        BusLogUtils.i("请求插屏 " + config.adName + (config.isHome ? "（首页）" : "") + " 第" + refreshTime + "次");
        // A new wrapper per request, so each request's fallback chain and remaining sources stay
        // separate.
        InteractionCallbackWrapper wrapper = new InteractionCallbackWrapper(config.callback, config, this);
        AdConfigHelper.request(config.adName, refreshTime, new AdConfigHelper.Callback() {
            @Override
            public void onConfig(AdConfigEntity entity) {
                // The loaders keep the interstitials per activity; they are released with it.
                ActivityDestroyWatcher.watch(config.activity, "interaction", () -> {
                    CsjAdLoader.getInstance().destroyInteractionAd(config.activity);
                    GdtAdLoader.getInstance().destroyInteractionAd(config.activity);
                    KsAdLoader.getInstance().destroyInteractionAd(config.activity);
                    BdAdLoader.getInstance().destroyInteractionAd(config.activity);
                });
                // The wrapper keeps the same list object that loadAd removes sources from, so a
                // retry sees what is left.
                wrapper.setItems(entity, entity.items);
                loadAd(entity, entity.items, config, wrapper);
            }

            @Override
            public void onNotShow() {
                wrapper.notShowAd();
            }

            @Override
            public void onError(int code, String msg) {
                // The empty codeId keeps this from reaching the caller as onFail, and since items
                // is still null the caller gets onError at once.
                wrapper.onError(code, msg, "");
            }
        });
    }

    /**
     * Takes the head of items (not empty) and hands it to its vendor's loader. A slot whose name
     * contains "new" is the full-screen ("new") interstitial, which CSJ loads through
     * loadInteractionAdNew.
     */
    void loadAd(AdConfigEntity entity, List<AdConfigEntity.AdConfigItem> items,
                InteractionConfig config, InteractionCallbackWrapper wrapper) {
        // Removes from entity.items itself. The list must not be empty: AdConfigHelper ensures
        // this for the first call and the wrapper checks before each retry.
        AdConfigEntity.AdConfigItem item = items.remove(0);
        // The slot-wide outTime and download type apply to every source; only the code id differs.
        InteractionLoadAdConfig loadAdConfig = new InteractionLoadAdConfig(item.adId, entity.outTime, entity.adDownloadType);
        if ("bytedance".equals(item.advertiser)) {
            // Only CSJ sources are skipped once today's click limit is reached; -777 moves on to
            // the next source.
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.onError(-777, "达到点击上限错误，忽略", item.adId);
            } else if (config.adName != null && config.adName.contains("new")) {
                CsjAdLoader.getInstance().loadInteractionAdNew(loadAdConfig, config, wrapper);
            } else {
                CsjAdLoader.getInstance().loadInteractionAd(loadAdConfig, config, wrapper);
            }
        } else if ("tencent".equals(item.advertiser)) {
            GdtAdLoader.getInstance().loadInteractionAd(loadAdConfig, config, wrapper);
        } else if ("kuaishou".equals(item.advertiser)) {
            if (BusinessSdk.isKwSdkInitSuccess) {
                KsAdLoader.getInstance().loadInteractionAd(loadAdConfig, config, wrapper);
            } else {
                // Leaves can_init_kwsdk set to true in MMKV, then fails with -555 so the next
                // source is tried.
                BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
                wrapper.onError(-555, "快手需要初始化", item.adId);
            }
        } else if ("baidu".equals(item.advertiser)) {
            BdAdLoader.getInstance().loadInteractionAd(loadAdConfig, config, wrapper);
        } else {
            // An unknown advertiser fails with -1 and the chain moves on to the next source.
            wrapper.onError(-1, "不支持的广告商 " + item.advertiser, item.adId);
        }
    }
}
