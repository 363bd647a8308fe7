package com.drarorix.business.http;

import com.drarorix.business.entity.AdConfigEntity;

import java.util.List;

import app.base.ApiResponse;
import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Ad slot configs. code 1 is success.
 */
public interface IConfigService {

    /**
     * The config of one ad slot; data is a list whose first entry is used. refresh_time counts the
     * requests for the slot (1 for the first).
     */
    @FormUrlEncoded
    @POST("api/ad/config")
    Flowable<ApiResponse<List<AdConfigEntity>>> getAdConfig(@Field("ad_name") String adName,
                                                           @Field("refresh_time") int refreshTime);

    /**
     * The same request for a self-render slot (render_type 1); data is the config itself, not a
     * list.
     */
    @FormUrlEncoded
    @POST("api/ad/config")
    Flowable<ApiResponse<AdConfigEntity>> getAdConfig(@Field("ad_name") String adName,
                                                     @Field("refresh_time") int refreshTime,
                                                     @Field("render_type") int renderType);
}
