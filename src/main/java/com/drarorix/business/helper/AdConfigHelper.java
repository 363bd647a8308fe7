/*
 * Wraps the slot config request and sorts its answer into three outcomes. The network call runs on
 * the RxJava io scheduler and the callback on the main thread.
 */
package com.drarorix.business.helper;

import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the config of one ad slot for the interstitial, draw and splash starters (the feed and
 * self-render starters fetch their own). The result arrives on the main thread.
 */
public class AdConfigHelper {

    public interface Callback {
        /**
         * The slot shows ads; entity.items holds at least one source.
         */
        void onConfig(AdConfigEntity entity);

        /**
         * The slot shows no ad, or its config lists no source.
         */
        void onNotShow();

        /**
         * The request failed, or the server answered with a code other than 1.
         */
        void onError(int code, String msg);
    }

    /**
     * The subscription is not kept, so the request cannot be cancelled, and the callback runs even
     * if the caller has gone away.
     */
    public static void request(String adName, int refreshTime, Callback callback) {
        ApiService.getInstance()
                .getApi(IConfigService.class)
                .getAdConfig(adName, refreshTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only the first entry of data is used.
                    if (response.code == 1 && BusCollectionUtils.isValid(response.data)) {
                        AdConfigEntity entity = response.data.get(0);
                        // Both showAd and a non-empty item list are needed; either missing gives
                        // onNotShow.
                        if (entity.showAd && BusCollectionUtils.isValid(entity.items)) {
                            callback.onConfig(entity);
                        } else {
                            callback.onNotShow();
                        }
                    } else {
                        // A null msg becomes "" so callers always get a string.
                        callback.onError(response.code, response.msg == null ? "" : response.msg);
                    }
                }, throwable -> callback.onError(-1, String.valueOf(throwable)));
    }
}
