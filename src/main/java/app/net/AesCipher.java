/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS7 padding, using the raw bytes of the
 * key string in the platform default charset as the key. The ciphertext travels as URL-encoded
 * Base64 with no line breaks: encrypt builds it, and decrypt undoes the URL encoding, then the
 * Base64, then the AES. Both methods catch every failure and return an empty result instead.
 */
package app.net;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";

    public static byte[] decrypt(String key, String data) {
        // An empty key or empty data gives an empty array, the same result as a failed decryption,
        // so callers cannot tell the two apart.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return new byte[0];
        }
        try {
            Key sKeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            return cipher.doFinal(Base64.decode(URLDecoder.decode(data, "utf-8").getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static String encrypt(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Key sKeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            byte[] encryptBytes = cipher.doFinal(data.getBytes());
            return URLEncoder.encode(new String(Base64.encode(encryptBytes, Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Key buildKey(String key) {
        // The key must be 16, 24 or 32 bytes long for AES, otherwise cipher.init throws and the
        // caller returns its empty result.
        return new SecretKeySpec(key.getBytes(), ALGORITHM);
    }
}
