/*
 * An OkHttp interceptor that replaces each response body with its AES-decrypted text. With no key,
 * no body, or a body that does not decrypt, the response passes on with its text unchanged.
 */
package app.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.crypto.SafeAesCipher;

/**
 * 解密服务端返回内容
 */
public class DecryptResponseInterceptor implements Interceptor {

    private String secretKey;

    public DecryptResponseInterceptor(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 解密
     *
     * @param secretKey 解密key
     * @param body      加密内容
     */
    private String decryptBody(String secretKey, String body) throws IOException {
        byte[] decryptData = SafeAesCipher.decrypt(secretKey, body);
        if (decryptData == null || decryptData.length == 0) {
            // A body that fails to decrypt yields null or an empty array and is returned as it is,
            // so unencrypted responses still reach the parser.
            return body;
        }
        return new String(decryptData);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        if (TextUtils.isEmpty(this.secretKey)) {
            return originalResponse;
        }

        ResponseBody body = originalResponse.body();
        if (body == null) {
            return originalResponse;
        }

        // string() consumes the body, so a new body with the same content type is built for the
        // returned response.
        String oldResp = body.string();
        String newResp = decryptBody(this.secretKey, oldResp);

        return originalResponse.newBuilder()
                .body(ResponseBody.create(body.contentType(), newResp))
                .build();
    }
}
