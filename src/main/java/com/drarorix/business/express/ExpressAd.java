/*
 * Requests a template ad placement's config from the server, then tries its ad sources one at a
 * time until one loads or all fail. The config-taking loadAd picks the placement name and a
 * request count, fetches the config on an IO thread and handles the reply on the Android main
 * thread. On success it gives the source list to the wrapper and to the list-taking loadAd. That
 * method pops the head source and routes it to a vendor loader by its advertiser string. The
 * wrapper's onError calls it again while sources remain, and the three static fields are shared by
 * every call and only ever grow.
 */
package com.drarorix.business.express;

import android.util.Log;

import com.drarorix.business.BusinessSdk;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.KsAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressAd {
    private static List<String> refreshList = new ArrayList<>();//通用首页刷新，记录已成功获取配置的广告位
    private static Map<String, Integer> refreshTimeMap = new HashMap<>();//缓存刷新次数
    /**
     * Shared counter for the common refresh slot across all placements; the n-th shared request
     * sends n.
     */
    private static int commonRefreshCnt = 0;

    /**
     * Tears down the ad for this id in CsjAdLoader and GdtAdLoader; KsAdLoader is not called here.
     */
    public static void destroyExpressAd(String id) {
        CsjAdLoader.getInstance().destroyExpressAd(id);
        GdtAdLoader.getInstance().destroyExpressAd(id);
    }

    public static void destroyPreExpressAd(String id) {
        CsjAdLoader.getInstance().destroyPreExpressAd(id);
        GdtAdLoader.getInstance().destroyPreExpressAd(id);
    }

    public static void loadAd(ExpressConfig config) {
        if (null == config) {
            Log.e("SplashAd", "必须设置插屏请求参数");
            return;
        }
        // Count sent with the request; a first request sends 1. Example: a placement's third
        // non-common call finds 2 in the map, so it sends and stores 3.
        int refreshTime = 1;
        String adName = config.adName;
        IExpressCallback callback = config.callback;
        if (config.isCommonRefresh) {//通用首页刷新，使用统一的刷新广告位
            // A name enters refreshList only after a config success, so its first request still
            // uses its own name and sends 1. Later requests go to xxl_refresh with the shared
            // counter, so calls from any placement send 1, then 2, then 3.
            if (refreshList.contains(adName)) {
                adName = "xxl_refresh";
                refreshTime += commonRefreshCnt;
                commonRefreshCnt = refreshTime;
                BusLogUtils.i("xxl_refresh" + "第" + refreshTime + "次请求");
            }
        } else { //按广告位分别记录刷新次数
            if (refreshTimeMap.containsKey(adName)) {
                refreshTime += refreshTimeMap.get(adName);
                refreshTimeMap.put(adName, refreshTime);
            } else {
                refreshTimeMap.put(adName, 1);
            }
        }
        // adName may have been reassigned above, so the lambda captures this copy instead.
        String finalAdName = adName;
        // Created before the request so both subscriber branches report through it; it keeps the
        // caller's config, whose adName is used for statistics even when xxl_refresh was
        // requested.
        ExpressCallbackWrapper wrapper = new ExpressCallbackWrapper(callback, config, config.isPreLoad);
        ApiService.getInstance()
                .getApi(IConfigService.class)
                .getAdConfig(adName, refreshTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> { // onNext
                    // Only the first config entity in the response is used.
                    if (response.code == 1 && BusCollectionUtils.isValid(response.data)) {
                        // code=1调用成功
                        AdConfigEntity entity = response.data.get(0);
                        if (entity.showAd) {
                            List<AdConfigEntity.AdConfigItem> items = entity.items;
                            // The wrapper keeps the same list object that loadAd below shrinks, so
                            // its onError sees how many sources are left.
                            wrapper.setItems(entity, items);
                            // Marks the name for the shared slot even if every source later fails.
                            refreshList.add(finalAdName);
                            loadAd(entity, items, config, wrapper);
                        } else {
                            wrapper.notShowAd();
                        }
                    } else {
                        wrapper.onError(response.code, response.msg, "");
                    }

                }, throwable -> {//onError
                    // Network or parse failures report -1 with an empty code id, so the wrapper
                    // skips onFail and, with no items set yet, goes straight to the caller's
                    // onError.
                    wrapper.onError(-1, null != throwable ? throwable.getMessage() : "", "");
                });
    }

    public static void loadAd(AdConfigEntity entity,
                              List<AdConfigEntity.AdConfigItem> items,
                              ExpressConfig config,
                              ExpressCallbackWrapper wrapper) {
        // Precondition: items holds at least one entry, since get(0) throws on an empty list;
        // removing the head makes each call try the next source.
        AdConfigEntity.AdConfigItem adConfigItem = items.get(0);
        items.remove(0);
        ExpressLoadAdConfig expressAdConfig = new ExpressLoadAdConfig.Builder().
                setCodeId(adConfigItem.adId)
                .setRequestTime(entity.outTime)
                .build();
        expressAdConfig.adDownloadType = entity.adDownloadType;
        if ("bytedance".equals(adConfigItem.advertiser)) {
            // Reaching the click cap fails this source with -777, which the wrapper treats like
            // any source failure and moves on.
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.onError(-777, "达到点击上限错误，忽略", adConfigItem.adId);
                return;
            }
            // isPreLoad only picks preloading or immediate loading; the same loader and wrapper
            // are used either way.
            if (config.isPreLoad) {
                CsjAdLoader.getInstance().preLoadExpressAd(expressAdConfig, config, wrapper);
            } else {
                CsjAdLoader.getInstance().loadExpressAd(expressAdConfig, config, wrapper);
            }
        } else if ("tencent".equals(adConfigItem.advertiser)) {
            if (config.isPreLoad) {
                GdtAdLoader.getInstance().preLoadExpressAd(expressAdConfig, config, wrapper);
            } else {
                GdtAdLoader.getInstance().loadExpressAd(expressAdConfig, config, wrapper);
            }
        } else if ("kuaishou".equals(adConfigItem.advertiser)) {
            // If the SDK is not initialised, a stored flag is set and the source fails with -555,
            // so fallback moves to the next item.
            if (BusinessSdk.isKwSdkInitSuccess) {
                if (config.isPreLoad) {
                    KsAdLoader.getInstance().preLoadExpressAd(expressAdConfig, config, wrapper);
                } else {
                    KsAdLoader.getInstance().loadExpressAd(expressAdConfig, config, wrapper);
                }
            } else {
                BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
                wrapper.onError(-555, "快手需要初始化", expressAdConfig.codeId);
            }
        } else {
            // Any other advertiser fails this source with its ad id, so the next item is tried.
            wrapper.onError(-1, "不支持的广告商 " + adConfigItem.advertiser, adConfigItem.adId);
        }
    }
}
