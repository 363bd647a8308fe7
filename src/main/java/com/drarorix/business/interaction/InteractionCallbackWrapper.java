/*
 * Carries one interstitial request from the loaders to the app's callback. It keeps a reference to
 * the InteractionAd that started it, so onError can ask that same instance to load the next
 * source. The remaining sources and entity arrive through setItems only after the config request
 * succeeds.
 */
package com.drarorix.business.interaction;

import android.text.TextUtils;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;

import java.util.List;

/**
 * Forwards an interstitial's events to the caller and holds the slot's remaining sources: a
 * failed source is reported as onFail and the next one is loaded; only when none is left does the
 * caller get onError.
 */
public class InteractionCallbackWrapper extends BaseCallbackWrapper implements IInteractionCallback {
    private final IInteractionCallback callback;
    private final InteractionConfig config;
    /**
     * Retries go back through this instance, so they reuse its loadAd rather than start a new
     * request.
     */
    private final InteractionAd interactionAd;
    private AdConfigEntity adConfigEntity;
    private List<AdConfigEntity.AdConfigItem> items;

    public InteractionCallbackWrapper(IInteractionCallback callback, InteractionConfig config, InteractionAd interactionAd) {
        this.callback = callback;
        this.config = config;
        this.interactionAd = interactionAd;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    /**
     * Keeps the list InteractionAd.loadAd takes sources from, not a copy.
     */
    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        this.adConfigEntity = adConfigEntity;
        this.items = items;
    }

    @Override
    public void notShowAd() {
        // Only logs and forwards; the caller decides what to show instead.
        BusLogUtils.i("插屏配置不显示广告 " + config.adName);
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdShow(String from, int firmType, String codeId) {
        // Logs the vendor and code id of the source that finally showed.
        BusLogUtils.i("插屏显示 " + from + " id " + codeId);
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
    public void onClickAdClose(String from) {
        if (callback != null) {
            callback.onClickAdClose(from);
        }
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        BusLogUtils.i("插屏错误 " + msg + " codeId " + codeId + " code " + code);
        // Reported before the retry, so the caller sees each failed source in order.
        onFail(code, msg, codeId);
        // Example: with sources [A, B], loadAd removes A leaving [B]; A fails, so onFail(A) and B
        // is loaded, leaving []; B fails, so onFail(B), and since the list is empty the caller
        // gets onError with B's code.
        if (items != null && !items.isEmpty()) {
            interactionAd.loadAd(adConfigEntity, items, config, this);
        } else if (callback != null) {
            callback.onError(code, msg, codeId);
        }
    }

    /**
     * Failures before any source was chosen (empty codeId) reach the caller only as onError.
     */
    @Override
    public void onFail(int code, String msg, String codeId) {
        if (!TextUtils.isEmpty(codeId) && callback != null) {
            callback.onFail(code, msg, codeId);
        }
    }
}
