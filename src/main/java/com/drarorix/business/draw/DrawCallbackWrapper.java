/*
 * Sits between the vendor loaders and the app's IDrawCallback for one draw request. setItems has
 * to run before any source fails, because onError reads the stored entity and list to decide
 * between retrying through DrawAd.loadAd and giving up. The wrapper passes itself to each retry,
 * so one instance carries the whole fallback chain. Every callback checks callback for null, so a
 * request without a caller callback still walks its sources.
 */
package com.drarorix.business.draw;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;

import java.util.List;

/**
 * Forwards a draw ad's events to the caller and holds the slot's remaining sources: a failed
 * source is reported as onFail and the next one is loaded; only when none is left does the caller
 * get onError.
 */
public class DrawCallbackWrapper extends BaseCallbackWrapper implements IDrawCallback {
    private final IDrawCallback callback;
    private final DrawConfig config;
    /**
     * Both stay null until setItems runs; while items is null, any error goes straight to the
     * caller.
     */
    private AdConfigEntity adConfigEntity;
    private List<AdConfigEntity.AdConfigItem> items;

    public DrawCallbackWrapper(IDrawCallback callback, DrawConfig config) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        this.adConfigEntity = adConfigEntity;
        this.items = items;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("draw配置不显示广告 " + config.adName);
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdLoadSuccess(View view, float width, float height) {
        if (callback != null) {
            callback.onAdLoadSuccess(view, width, height);
        }
    }

    @Override
    public void onAdShow(String from, int firmType, String codeId) {
        if (callback != null) {
            callback.onAdShow(from, firmType, codeId);
        }
    }

    @Override
    public void onAdClick(String from, String codeId) {
        // Runs the base wrapper's one-argument click handling before the caller hears of the
        // click.
        onAdClick(from);
        if (callback != null) {
            callback.onAdClick(from, codeId);
        }
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        BusLogUtils.i("draw错误 " + msg + " codeId " + codeId + " code " + code);
        // Reported first, so the caller learns of every failed source even when a retry follows.
        onFail(code, msg, codeId);
        if (items != null && !items.isEmpty()) {
            // Retries with the same entity and list and with this wrapper, so the next failure
            // comes back here again.
            DrawAd.loadAd(adConfigEntity, items, config, this);
        } else if (callback != null) {
            callback.onError(code, msg, codeId);
        }
    }

    @Override
    public void onFail(int code, String msg, String codeId) {
        // An empty codeId marks a failure that is not tied to a source, such as the config
        // request, so it reaches the caller only as onError.
        if (!TextUtils.isEmpty(codeId) && callback != null) {
            callback.onFail(code, msg, codeId);
        }
    }
}
