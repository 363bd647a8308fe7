/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each one is a form-encoded POST
 * whose body is wrapped in ApiResponse or ListResponse and returned as an RxJava Flowable, and the
 * request is sent when a caller subscribes to that Flowable. Arguments travel as form fields, and
 * each FieldMap argument spreads its map entries into further fields.
 */
package com.melvetro.recipe.http;

import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.main.entity.CatalogResponseEntity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.recipe.search.HotWordEntity;
import com.melvetro.recipe.setting.PrefSettingEntity;

import app.base.ApiResponse;
import app.base.ListResponse;

import io.reactivex.Flowable;

import java.util.Map;
import java.util.Set;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IAppService {

    /**
     * The keys of the parameter map become form field names, sent next to no fixed fields.
     */
    @FormUrlEncoded
    @POST("api/recipe/index")
    Flowable<ApiResponse<HomeEntity>> getHomeData(@FieldMap Map<String, Set<String>> parameter);

    /**
     * getClassifyList, getHotWord and getPref each send a single int form field named "invalid"
     * and nothing else.
     */
    @FormUrlEncoded
    @POST("api/sort/list")
    Flowable<ListResponse<CatalogResponseEntity>> getClassifyList(@Field("invalid") int invalid);

    @FormUrlEncoded
    @POST("api/recipe/detail")
    Flowable<ApiResponse<RecipeDetailEntity>> getRecipeDetail(@Field("id") long recipeId);

    @FormUrlEncoded
    @POST("api/search/hot")
    Flowable<ApiResponse<HotWordEntity>> getHotWord(@Field("invalid") int invalid);

    /**
     * listFood and getVideoList post to the same api/search/recipe path; here viewType is an int,
     * in getVideoList it is a String, and only listFood adds the taste map as extra fields.
     */
    @FormUrlEncoded
    @POST("api/search/recipe")
    Flowable<ApiResponse<FoodListEntity>> listFood(@Field("word") String word,
                                                   @Field("page") int page,
                                                   @Field("sortId") String sortId,
                                                   @Field("viewType") int viewType,
                                                   @FieldMap Map<String, Set<String>> taste);

    @FormUrlEncoded
    @POST("api/search/recipe")
    Flowable<ApiResponse<FoodListEntity>> getVideoList(@Field("word") String word,
                                                       @Field("page") int page,
                                                       @Field("sortId") String sortId,
                                                       @Field("viewType") String viewType);

    @FormUrlEncoded
    @POST("api/user/preference")
    Flowable<ApiResponse<PrefSettingEntity>> getPref(@Field("invalid") int invalid);

    /**
     * Posts a user id, an int action type and a target id; the response body is left untyped as
     * Object.
     */
    @FormUrlEncoded
    @POST("api/user/operate")
    Flowable<ApiResponse<Object>> operate(@Field("uId") String uId, @Field("type") int type,
                                          @Field("id") long id);
}
