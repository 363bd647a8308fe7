/*
 * Adds two project headers to every request. For form-encoded bodies only, it gathers all fields
 * into one JSON object, adds app and device details, encrypts the JSON with the key and sends it
 * as a single form field named data. Requests without a FormBody keep their original body.
 */
package app.net;

import android.os.Build;

import com.melvetro.recipe.RecipeApp;

import app.BuildInfo;
import app.config.AppConfig;
import app.util.AccountUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptRequestInterceptor implements Interceptor {

    public String key;

    public EncryptRequestInterceptor(String key) {
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();
        builder.addHeader("PROJECTVERSION", "1");
        builder.addHeader("PROJECTID", RecipeApp.appContext.getPackageName());
        if (originRequest.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) originRequest.body();
            JSONObject jsonObject = new JSONObject();
            try {
                for (int i = 0; i < formBody.size(); i++) {
                    String name = formBody.name(i);
                    String value = formBody.value(i);
                    // A value that looks like a bracketed list is parsed so it goes into the JSON
                    // as an array, so "[1,2]" becomes [1,2] and not the string "[1,2]".
                    if (value.startsWith("[") && value.endsWith("]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(value);
                            jsonObject.put(name, jsonArray);
                        } catch (JSONException e) {
                            // Not array text, e.g. a word in brackets: sent as the text it is
                            jsonObject.put(name, value);
                        }
                    } else {
                        jsonObject.put(name, value);
                    }
                }
                // These fields are put after the form fields, so a form field with the same name,
                // such as os, is overwritten.
                jsonObject.put("app_channel", AccountUtils.getAppChannel(RecipeApp.appContext));
                jsonObject.put("app_version", BuildInfo.VERSION_NAME);
                jsonObject.put("package_name", RecipeApp.appContext.getPackageName());
                jsonObject.put("os", "Android");
                jsonObject.put("device", Build.MODEL);
                jsonObject.put("os_version", Build.VERSION.RELEASE);
                jsonObject.put("submitAppStoreCheck", AppConfig.submitAppStoreCheck);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bodyBuilder.add("data", CryptoUtil.encrypt(key, jsonObject.toString()));
            // The original method is kept with the new body, and the builder already holds the two
            // added headers.
            builder.method(originRequest.method(), bodyBuilder.build());
        }
        return chain.proceed(builder.build());
    }
}
