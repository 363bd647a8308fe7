/*
 * Sends statistics through the shared ApiService without waiting for the result.
 */
package com.drarorix.business.helper;

import com.drarorix.business.http.ApiService;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.statics.http.IStaticsService;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * The SDK's statistics entry point: posts one event's fields to api/app/event. Fire and forget; a
 * failure is only logged.
 */
public class StaticsHelper {

    /**
     * There is no observeOn, so both result handlers run on an io thread, and the subscription is
     * not kept.
     */
    public static void report(Map<String, String> params) {
        ApiService.getInstance()
                .getApi(IStaticsService.class)
                .sendEventMap(params)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> BusLogUtils.i("统计上报成功 " + params),
                        throwable -> BusLogUtils.e("统计上报失败 " + throwable));
    }
}
