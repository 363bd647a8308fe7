/*
 * Adds two project headers to every request. For a form body, it folds all form fields plus device
 * and time fields into one JSON object, encrypts it with the shared secret, and sends it as the
 * single form field data. Requests without a form body keep their body and only gain the headers.
 */
package app.network;

import android.os.Build;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.SafeAesCipher;

public class EncryptRequestInterceptor implements Interceptor {
    public String secretKey;

    public EncryptRequestInterceptor(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        // 添加header
        requestBuilder.addHeader("PROJECTID", "com.melvetro.recipe");
        requestBuilder.addHeader("PROJECTVERSION", "1");

        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < formBody.size(); i++) {
                    // Fields are copied into the JSON by name, so a repeated name keeps only its
                    // last value, and the keys added below overwrite form fields of the same name.
                    json.put(formBody.name(i), formBody.value(i));
                }
                json.put("package_name", "com.melvetro.recipe");
                json.put("os", "Android");
                json.put("device", Build.MODEL);
                json.put("os_version", Build.VERSION.RELEASE);
                // Seconds since the epoch as a string; for example, 5999 ms gives "5".
                json.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("data", SafeAesCipher.encrypt(secretKey, json.toString()));
            // The original method is kept while the body is swapped for the encrypted form.
            requestBuilder.method(request.method(), builder.build());
        }

        return chain.proceed(requestBuilder.build());
    }
}
