/*
 * Wraps an IBannerCallback for the banner loaders. Each event is forwarded only when a callback
 * was given, and clicks also pass through BaseCallbackWrapper.onAdClick so they count toward the
 * day's limit.
 */
package com.drarorix.business.banner;

import android.text.TextUtils;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;

/**
 * Forwards a banner's events to the caller and counts its clicks.
 */
public class BannerCallbackWrapper extends BaseCallbackWrapper {
    private final IBannerCallback callback;

    public BannerCallbackWrapper(IBannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    public void onError(int code, String msg, String codeId) {
        if (callback != null) {
            // onFail is sent only with a code id, keeping its promise of a non-empty id. onError
            // follows in both cases.
            if (!TextUtils.isEmpty(codeId)) {
                callback.onFail(code, msg, codeId);
            }
            callback.onError(code, msg, codeId);
        }
    }

    public void onClickAdClose(String from) {
        if (callback != null) {
            callback.onClickAdClose(from);
        }
    }

    public void onAdClick(String from, String codeId) {
        // Counts the click even when callback is null.
        onAdClick(from);
        if (callback != null) {
            callback.onAdClick(from, codeId);
        }
    }

    public void onAdShow(String from, int firmType, String codeId) {
        if (callback != null) {
            callback.onAdShow(from, firmType, codeId);
        }
    }
}
