/*
 * Retrofit service for form-encoded POSTs of statistics events and the push id, each returned as
 * an RxJava Flowable.
 */
package com.drarorix.statics.http;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 统计需要使用的接口
 */

public interface IStaticsService {

    @FormUrlEncoded
    @POST("api/app/event")
    Flowable<Object> sendEvent(@Field("event_name") String eventInfo,
                               @Field("api") String apiType);

    /**
     * Posts to the same path as sendEvent, with caller-chosen form fields instead of fixed ones.
     */
    @FormUrlEncoded
    @POST("api/app/event")
    Flowable<Object> sendEventMap(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/info")
    Flowable<Object> registerPushId(@Field("push_id") String pushId,@Field("api") String apiType);
}
