/*
 * Fetches a self-render placement's config and tries its ad sources in order until one loads. The
 * config-taking loadAd requests the config on an IO thread, handles the reply on the Android main
 * thread, and passes the source list to both the wrapper and the list-taking loadAd. That method
 * pops the head source and hands it to CsjAdLoader or GdtAdLoader. A failure comes back through
 * the wrapper's onError, which calls it again while sources remain. Unlike the template path, no
 * refresh counts are kept.
 */
package com.drarorix.business.express.selfrender;

import android.util.Log;

import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 专门负责自渲染的广告请求
 */
public class SelfRenderAd {


    public static void loadAd(SelfRenderConfig config) {
        if (null == config) {
            Log.e("SplashAd", "必须设置自渲染请求参数");
            return;
        }
        String adName = config.adName;
        ISelfReaderCallback callback = config.callback;

        SelfRenderCallbackWrapper wrapper = new SelfRenderCallbackWrapper(callback, config);
        ApiService.getInstance()
                .getApi(IConfigService.class)
                .getAdConfig(adName, 1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> { // onNext
                    if (response.code == 1 && null != response.data) {
                        // code=1调用成功
                        AdConfigEntity entity = response.data;
                        if (entity.showAd) {
                            List<AdConfigEntity.AdConfigItem> items = entity.items;
                            // Same list object as the one passed below, so the wrapper sees its
                            // shrinking size.
                            wrapper.setItems(entity, items);
                            loadAd(entity, items, config, wrapper);
                        } else {
                            wrapper.notShowAd();
                        }
                    } else {
                        wrapper.onError(response.code, response.msg, "");
                    }
                }, throwable -> {//onError
                    // Reports -1 with no code id, so onFail is skipped and, with items unset, the
                    // caller gets onError directly.
                    wrapper.onError(-1, null != throwable ? throwable.getMessage() : "", "");
                });
    }

    public static void loadAd(AdConfigEntity entity,
                              List<AdConfigEntity.AdConfigItem> items,
                              SelfRenderConfig config,
                              SelfRenderCallbackWrapper wrapper) {
        // items must be non-empty; removing the head makes each call try the next source.
        AdConfigEntity.AdConfigItem adConfigItem = items.get(0);
        items.remove(0);
        SelfRenderLoadAdConfig loadAdConfig = new SelfRenderLoadAdConfig.Builder().
                setCodeId(adConfigItem.adId)
                .setRequestTime(entity.outTime)
                .build();
        // Only "bytedance" and "tencent" load here. Any other advertiser, like the click limit,
        // fails the source with its ad id so fallback continues.
        if ("bytedance".equals(adConfigItem.advertiser)) {
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.onError(-777, "达到点击上限错误，忽略", adConfigItem.adId);
                return;
            }
            CsjAdLoader.getInstance().selfRender(loadAdConfig, config, wrapper);
        } else if ("tencent".equals(adConfigItem.advertiser)) {
            GdtAdLoader.getInstance().selfRender(loadAdConfig, config, wrapper);
        } else {
            wrapper.onError(-1, "不支持的广告商 " + adConfigItem.advertiser, adConfigItem.adId);
        }
    }
}
