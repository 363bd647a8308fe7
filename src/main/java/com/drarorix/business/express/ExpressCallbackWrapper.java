/*
 * Sits between the vendor loaders and the caller's IExpressCallback, forwarding events and adding
 * fallback and statistics. ExpressAd hands it the shrinking source list through setItems. Each
 * onError reports the failed source and, while entries remain, starts the next one through
 * ExpressAd.loadAd. The caller therefore gets one final onError only after the last source fails.
 * Clicks and shows are also reported to StaticsHelper under the caller's placement name.
 */
package com.drarorix.business.express;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;

import com.drarorix.business.helper.StaticsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressCallbackWrapper extends BaseCallbackWrapper implements IExpressCallback {
    private IExpressCallback callback;
    private ExpressConfig config;
    private List<AdConfigEntity.AdConfigItem> items;
    private AdConfigEntity adConfigEntity;
    private boolean isPreLoad;

    public ExpressCallbackWrapper(IExpressCallback callback, ExpressConfig config, boolean isPreLoad) {
        this.callback = callback;
        this.config = config;
        this.isPreLoad = isPreLoad;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("模板配置不显示广告");
        if (null != callback)
            callback.notShowAd();
    }

    @Override
    public void onAdClick(String from, String codeId) {
        onAdClick(from);
        if (null != callback) {
            callback.onAdClick(from, codeId);
        }
        // Unlike the show report, the click report also records the vendor in AD_FIRM.
        Map<String, String> params = new HashMap<>();
        params.put(StaticsConstants.API, StaticsConstants.ACTION_CLICK);
        params.put(StaticsConstants.EVENT_NAME, config.adName);
        params.put(StaticsConstants.AD_ID, codeId);
        params.put(StaticsConstants.AD_FIRM, from);
        StaticsHelper.report(params);
    }

    @Override
    public void onAdLoaded(View ad, int height) {
        if (null != callback)
            callback.onAdLoaded(ad, height);
    }

    @Override
    public void onAdShow(String from, int firmType, String codeId) {
        // Kotlin callers take non-null Strings; a view without this vendor's code-id tag gives null.
        codeId = codeId == null ? "" : codeId;
        BusLogUtils.i("模板广告显示" + from + " id " + codeId);
        if (null != callback) {
            callback.onAdShow(from, firmType, codeId);
        }
        Map<String, String> params = new HashMap<>();
        params.put(StaticsConstants.API, StaticsConstants.ACTION_SHOW);
        params.put(StaticsConstants.EVENT_NAME, config.adName);
        params.put(StaticsConstants.AD_ID, codeId);
        StaticsHelper.report(params);
    }

    @Override
    public void onClickAdClose(String from) {
        if (null != callback)
            callback.onClickAdClose(from);
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        // Kotlin callers take non-null Strings; a failed request may have no message.
        msg = msg == null ? "" : msg;
        codeId = codeId == null ? "" : codeId;
        BusLogUtils.i("模板广告错误" + msg + " codeId " + codeId + " code is " + code);
        // Runs before the fallback decision, so every failed source that has a code id reaches
        // onFail even when another source follows.
        onFail(code, msg, codeId);
        // Example: items [A, B] with A loading. A fails, so B is popped and loaded. B fails, items
        // is now empty, and the caller gets onError with B's code id.
        if (null != items && items.size() != 0) {
            ExpressAd.loadAd(adConfigEntity, items, config, this);
        } else {
            if (null != callback) {
                callback.onError(code, msg, codeId);
            }
        }
    }

    @Override
    public void onFail(int code, String msg, String codeId) {
        // Failures without a code id, such as config request errors, are not forwarded as
        // per-source failures.
        if (!TextUtils.isEmpty(codeId)) {
            if (null != callback) {
                callback.onFail(code, msg, codeId);
            }
        }
    }

    /**
     * Keeps the caller's list object itself: retries pop from it, so its size tells how many
     * sources remain.
     */
    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        this.items = items;
        this.adConfigEntity = adConfigEntity;
    }
}
