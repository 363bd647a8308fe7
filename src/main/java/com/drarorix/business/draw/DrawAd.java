/*
 * Runs one draw-ad request. AdConfigHelper fetches the slot's config, then the static loadAd takes
 * sources off entity.items one at a time. The wrapper receives that same list through setItems, so
 * it sees the list shrink as sources are used. Each failed source is reported to the wrapper with
 * its ad id, and the watcher on the activity makes CsjAdLoader drop its draw ads when the activity
 * is destroyed.
 */
package com.drarorix.business.draw;

import android.util.Log;

import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.ActivityDestroyWatcher;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.AdConfigHelper;

import java.util.List;

/**
 * Starts a draw ad: fetches the slot config, then tries its sources in order. Only CSJ offers
 * draw ads; sources of other vendors fail over to the next one.
 */
public class DrawAd {

    public void loadAd(DrawConfig config) {
        // A null config is only logged, since there is no callback to report to.
        if (config == null) {
            Log.e("DrawAd", "必须设置draw请求参数");
            return;
        }
        DrawCallbackWrapper wrapper = new DrawCallbackWrapper(config.callback, config);
        AdConfigHelper.request(config.adName, 1, new AdConfigHelper.Callback() {
            @Override
            public void onConfig(AdConfigEntity entity) {
                // CsjAdLoader keeps draw ads per activity; they are released with it.
                ActivityDestroyWatcher.watch(config.activity, "draw",
                        () -> CsjAdLoader.getInstance().destroyDrawExpressAd(config.activity));
                // The wrapper holds the same list object that loadAd removes from, not a copy.
                wrapper.setItems(entity, entity.items);
                loadAd(entity, entity.items, config, wrapper);
            }

            @Override
            public void onNotShow() {
                wrapper.notShowAd();
            }

            @Override
            public void onError(int code, String msg) {
                // An empty code id marks a failure that came before any source was tried.
                wrapper.onError(code, msg, "");
            }
        });
    }

    /**
     * Takes the head of items (not empty) and loads it.
     */
    static void loadAd(AdConfigEntity entity, List<AdConfigEntity.AdConfigItem> items,
                       DrawConfig config, DrawCallbackWrapper wrapper) {
        // Each call uses up one source. On an empty list, remove(0) throws
        // IndexOutOfBoundsException.
        AdConfigEntity.AdConfigItem item = items.remove(0);
        // Every source gets the slot-wide time limit and download type; only the ad id differs.
        DrawLoadAdConfig loadAdConfig = new DrawLoadAdConfig(item.adId, entity.outTime, entity.adDownloadType);
        if ("bytedance".equals(item.advertiser)) {
            // Once the day's click limit is reached, a CSJ source is not requested and is reported
            // as -777 with its ad id.
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.onError(-777, "达到点击上限错误，忽略", item.adId);
            } else {
                CsjAdLoader.getInstance().loadDrawExpressAd(loadAdConfig, config, wrapper);
            }
        } else {
            // A source from another vendor is reported as -1 with its ad id rather than skipped
            // silently.
            wrapper.onError(-1, "不支持draw的广告商 " + item.advertiser, item.adId);
        }
    }
}
