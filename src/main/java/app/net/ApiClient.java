/*
 * Holds one Retrofit instance and creates service implementations from it. init builds that
 * instance on an OkHttp client whose interceptors encrypt form requests and decrypt responses with
 * the same key. init must run before getService, which otherwise dereferences a null retrofit.
 * Services are cached per interface class, so repeated calls return the same object.
 */
package app.net;

import com.melvetro.recipe.json.GsonTypeAdapterFactory;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.data.api.ApiConfig;

public class ApiClient {

    private volatile static ApiClient instance;
    /**
     * Maps each service interface to the proxy Retrofit made for it. Entries are never cleared, so
     * proxies created before a later init keep the earlier client.
     */
    private Map<Class, Object> serviceCache = new HashMap<>();
    private Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T getService(Class<T> serviceClazz) {
        if (!serviceCache.containsKey(serviceClazz)) {
            T service = retrofit.create(serviceClazz);
            serviceCache.put(serviceClazz, service);
            return service;
        } else {
            return (T) serviceCache.get(serviceClazz);
        }
    }

    public void init(String key) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // TLS uses the platform's default certificate validation
        builder.addInterceptor(new EncryptRequestInterceptor(key));
        // The encrypt interceptor is added first, so it rewrites the outgoing request and then
        // calls into this one, which decrypts the response before it returns.
        builder.addInterceptor(new DecryptResponseInterceptor(key));
        final OkHttpClient client = builder.build();

        retrofit = new Retrofit
                .Builder()
                .client(client)
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
