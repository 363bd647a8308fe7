/*
 * Builds and holds one Retrofit instance whose OkHttp client encrypts form requests and decrypts
 * responses with a shared secret, and hands out service proxies created from it. init must run
 * before getService, because retrofit is null until then. Calling init again replaces retrofit,
 * but services already cached stay bound to the old instance.
 */
package app.network;

import com.google.gson.GsonBuilder;
import com.melvetro.recipe.json.GsonTypeAdapterFactory;
import app.data.api.ApiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private Retrofit retrofit;

    private Map<Class, Object> serviceCache = new HashMap<>();

    private static volatile ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    private ApiClient() {

    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cls) {
        // Each interface class is created once and reused, so repeated calls return the same
        // proxy.
        if (!this.serviceCache.containsKey(cls)) {
            T service = this.retrofit.create(cls);
            this.serviceCache.put(cls, service);
            return service;
        }

        return (T) this.serviceCache.get(cls);
    }

    public void init(String secretKey) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // 加解密拦截器
        httpBuilder.addInterceptor(new EncryptRequestInterceptor(secretKey));
        // Encryption is the outer interceptor, so it changes the request first. Decryption sits
        // nearer the network, so each response is decrypted before Gson parses it.
        httpBuilder.addInterceptor(new DecryptResponseInterceptor(secretKey));
        OkHttpClient okHttpClient = httpBuilder.build();

        this.retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl(ApiConfig.CALORIE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
                        .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
