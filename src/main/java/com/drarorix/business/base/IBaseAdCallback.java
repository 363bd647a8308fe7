/*
 * Callbacks shared by all formats, implemented by the caller and reached through the
 * CallbackWrappers. onFail may come once for each failed source before a later source shows or
 * onError ends the attempt. notShowAd ends a slot whose config turns ads off.
 */
package com.drarorix.business.base;

/**
 * Callbacks every ad format gives its caller. from/type name the vendor ("bytedance", "tencent",
 * "kuaishou", "baidu"); codeId is the vendor's ad unit id.
 */
public interface IBaseAdCallback {

    /**
     * The slot's config says no ad is shown.
     */
    void notShowAd();

    void onAdShow(String from, int firmType, String codeId);

    void onAdClick(String from, String codeId);

    /**
     * Final failure: the config request failed, or every source of the slot failed.
     */
    void onError(int code, String msg, String codeId);

    /**
     * One source failed (codeId is never empty here); the next source may still succeed.
     */
    void onFail(int code, String msg, String codeId);
}
