/*
 * A Retrofit form POST to api/app/feedback with six string fields; FeedbackActivity subscribes to
 * the returned Flowable and reads code and msg from the ApiResponse.
 */
package lib.feedback.sdk;

import app.base.ApiResponse;
import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The feedback endpoint of the app's server, reached through app.net.ApiClient (same encrypted form
 * as IAppService). images is a JSON array of {name, data}, data the file's bytes in Base64. The
 * answer's code is ApiConfig.SUCCESS_CODE when the feedback was taken.
 */
public interface IFeedbackService {

    /**
     * Every field is sent as a form value. FeedbackActivity passes "" rather than null for a
     * missing user id or extra, and "[]" when no image was picked.
     */
    @FormUrlEncoded
    @POST("api/app/feedback")
    Flowable<ApiResponse<Object>> submit(@Field("app_id") String appId,
                                         @Field("content") String content,
                                         @Field("contact") String contact,
                                         @Field("user_id") String userId,
                                         @Field("extra") String extra,
                                         @Field("images") String images);
}
