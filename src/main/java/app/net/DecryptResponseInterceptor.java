/*
 * When a key is set, replaces each response body with its decrypted text and keeps the original
 * content type, status and headers.
 */
package app.net;

import android.text.TextUtils;

import app.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptResponseInterceptor implements Interceptor {

    private String key;

    public DecryptResponseInterceptor(String key) {
        this.key = key;
    }

    private String decrypt(String key, String data) throws IOException {
        byte[] decryptData = CryptoUtil.decrypt(key, data);
        // A failed or empty decryption falls back to the raw body text, so a response that was not
        // encrypted passes through unchanged.
        if (decryptData == null || decryptData.length == 0) {
            return data;
        }
        return new String(decryptData);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originResponse = chain.proceed(chain.request());
        if (TextUtils.isEmpty(key)) {
            return originResponse;
        }
        ResponseBody responseBody = originResponse.body();
        if (responseBody == null) {
            return originResponse;
        }
        // string() reads the whole body and closes it, so it can be read only once, and the
        // response has to get a new body.
        String encryptData = responseBody.string();
        String data = decrypt(key, encryptData);
        Logger.debug(data);
        // Only a body that is still empty after the fallback is reported to the caller as an
        // IOException.
        if (TextUtils.isEmpty(data)) {
            throw new IOException("数据为空");
        }
        ResponseBody decryptBody = ResponseBody.create(responseBody.contentType(), data);
        return originResponse.newBuilder().body(decryptBody).build();
    }

}
