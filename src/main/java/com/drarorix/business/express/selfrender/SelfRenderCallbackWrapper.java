/*
 * Forwards self-render ad events to the caller's ISelfReaderCallback and drives source fallback.
 * SelfRenderAd stores the config entity and its source list here through setItems. Each onError
 * reports the failed source, then either calls SelfRenderAd.loadAd for the next entry or, when
 * none remain, passes the error to the caller. Unlike the template wrapper, it sends no statistics
 * and does not replace null strings.
 */
package com.drarorix.business.express.selfrender;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;

import java.util.List;

public class SelfRenderCallbackWrapper extends BaseCallbackWrapper implements ISelfReaderCallback {
    private ISelfReaderCallback callback;
    private SelfRenderConfig config;
    private List<AdConfigEntity.AdConfigItem> items;
    private AdConfigEntity adConfigEntity;

    public SelfRenderCallbackWrapper(ISelfReaderCallback callback, SelfRenderConfig config) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("自渲染模板配置不显示广告");
        if (null != callback)
            callback.notShowAd();
    }

    @Override
    public void onAdClick(String from, String codeId) {
        onAdClick(from);
        BusLogUtils.i("自渲染模板广告点击" + from);
        if (null != callback) {
            callback.onAdClick(from, codeId);
        }
    }

    @Override
    public void onAdShow(String from, int firmType, String codeId) {
        BusLogUtils.i("自渲染模板广告显示" + from);
        if (null != callback) {
            callback.onAdShow(from, firmType, codeId);
        }
    }


    /**
     * Passes the ad's title, description, image and source link so the caller can draw the ad
     * itself.
     */
    @Override
    public void onDataLoadSuccess(String title, String desc, String imageUrl, String sourceUrl, View sourceView) {
        if (null != callback) {
            callback.onDataLoadSuccess(title, desc, imageUrl, sourceUrl, sourceView);
        }
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        BusLogUtils.i("自渲染模板广告错误" + msg);
        // onFail runs first, so each failed source that has a code id is reported before fallback
        // moves on.
        onFail(code, msg, codeId);
        if (null != items && items.size() != 0) {
            SelfRenderAd.loadAd(adConfigEntity, items, config, this);
        } else {
            if (null != callback) {
                callback.onError(code, msg, codeId);
            }
        }
    }

    @Override
    public void onFail(int code, String msg, String codeId) {
        // TextUtils.isEmpty is true for both null and empty, so config request errors, sent with
        // an empty code id, stop here.
        if (!TextUtils.isEmpty(codeId)) {
            if (null != callback) {
                callback.onFail(code, msg, codeId);
            }
        }
    }

    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        this.items = items;
        this.adConfigEntity = adConfigEntity;
    }
}
