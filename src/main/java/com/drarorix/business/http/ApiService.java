/*
 * Lazily builds one Retrofit instance behind a double-checked singleton and caches one generated
 * proxy per service interface. All SDK requests share the same OkHttp client, with 15-second
 * connect, read and write timeouts and the encrypt and decrypt interceptors. Callers get Flowables
 * through RxJava2CallAdapterFactory and choose their own schedulers.
 */
package com.drarorix.business.http;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.data.api.ApiConfig;
import app.net.DecryptResponseInterceptor;
import app.net.EncryptRequestInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP client of the SDK (ad config, statistics). It talks to the app's server at
 * ApiConfig.BASE_URL with the same form wrapping as the app's own API: the fields travel
 * AES-encrypted with ApiConfig.HTTP_KEY in the form field "data", and the answer comes back
 * encrypted the same way.
 */
public class ApiService {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ApiService instance;

    private final Retrofit retrofit;
    private final Map<Class<?>, Object> apiCache = new HashMap<>();

    private ApiService() {
        // The interceptors run in the order added: the request passes the encrypt interceptor
        // before the decrypt one, and the response passes the decrypt interceptor before the
        // encrypt one.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new EncryptRequestInterceptor(ApiConfig.HTTP_KEY))
                .addInterceptor(new DecryptResponseInterceptor(ApiConfig.HTTP_KEY))
                .build();
        // Gson parses the body only after the decrypt interceptor has turned it back into plain
        // JSON.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized because the cache is a plain HashMap; each interface is created by Retrofit at
     * most once.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(Class<T> apiClass) {
        Object api = apiCache.get(apiClass);
        if (api == null) {
            api = retrofit.create(apiClass);
            apiCache.put(apiClass, api);
        }
        // The cast holds because each entry is stored under the class it was created from.
        return (T) api;
    }
}
