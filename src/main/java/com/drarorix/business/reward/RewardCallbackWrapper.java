/*
 * Passes a reward video's load, preload, show, click and close events on to the caller's
 * IRewardCallback. Every forwarding method does nothing when that callback is null. The public
 * video fields hold preloaded videos until whoever shows them reads them. BaseCallbackWrapper
 * reaches the same callback through getCallback.
 */
package com.drarorix.business.reward;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

/**
 * Forwards a reward video's events to the caller and keeps the preloaded video until it is shown.
 */
public class RewardCallbackWrapper extends BaseCallbackWrapper {
    /**
     * May be null; each method checks it, so events then go nowhere.
     */
    private final IRewardCallback callback;
    /**
     * Preloaded CSJ video; cleared once shown.
     */
    public TTFullScreenVideoAd ttRewardVideoAd;
    /**
     * Preloaded GDT video.
     */
    public ExpressRewardVideoAD expressRewardVideoAD;

    public RewardCallbackWrapper(IRewardCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the caller's callback to BaseCallbackWrapper, which may itself report through it.
     */
    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    /**
     * onFail is sent only for a non-empty codeId and always before onError; a null or empty codeId
     * yields just onError.
     */
    public void onError(int code, String msg, String codeId) {
        if (callback != null) {
            if (!TextUtils.isEmpty(codeId)) {
                callback.onFail(code, msg, codeId);
            }
            callback.onError(code, msg, codeId);
        }
    }

    public void getAdSuccess() {
        if (callback != null) {
            callback.getAdSuccess();
        }
    }

    public void getPreAdSuccess() {
        if (callback != null) {
            callback.getPreAdSuccess();
        }
    }

    public void showPreLoadError() {
        if (callback != null) {
            callback.showPreLoadError();
        }
    }

    public void onAdShow(String from, int firmType, String codeId) {
        if (callback != null) {
            callback.onAdShow(from, firmType, codeId);
        }
    }

    public void onAdClick(String from, String codeId) {
        // The base class's onAdClick(from) runs first; the caller then gets both from and codeId.
        onAdClick(from);
        if (callback != null) {
            callback.onAdClick(from, codeId);
        }
    }

    public void onClickAdClose(String from) {
        if (callback != null) {
            callback.onClickAdClose(from);
        }
    }
}
