/*
 * A thin wrapper over AesCipher that makes decrypt return null on empty input and catches anything
 * AesCipher lets through. Callers get null or an empty array for bad input instead of an
 * exception, and they must treat the two alike.
 */
package app.crypto;

import android.text.TextUtils;

/**
 * 安全的AES加解密实现，内部捕获异常。
 */
public class SafeAesCipher {
    /**
     * 解码
     *
     * @param secret 密匙
     * @param data   数据
     * @return 结果
     */
    public static byte[] decrypt(String secret, String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secret)) {
            return null;
        }
        try {
            return AesCipher.decrypt(secret, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 编码
     */
    public static String encrypt(String secret, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return AesCipher.encrypt(secret, data);
        } catch (Exception e) {
            return "";
        }
    }
}
