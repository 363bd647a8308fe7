/*
 * Wraps AesCipher with its own guards: decrypt returns null instead of an empty array when the key
 * or data is empty, and both methods turn any exception into null or an empty string.
 */
package app.net;

import android.text.TextUtils;

public class CryptoUtil {

    public static byte[] decrypt(String key, String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return AesCipher.decrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return AesCipher.encrypt(key, data);
        } catch (Exception e) {
            return "";
        }
    }
}
