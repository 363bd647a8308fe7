/*
 * Converts strings to and from transport text with AES/ECB/PKCS7Padding. encrypt encrypts the
 * string's bytes, Base64-encodes them and URL-encodes the result, and decrypt reverses those
 * steps. Any failure is printed and turned into an empty result instead of being thrown.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    // 算法名称
    private static final String KEY_ALGORITHM = "AES";
    // 加解密算法/工作模式/填充方式
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";

    /**
     * 解码
     *
     * @param secret 密匙
     * @param data   数据
     * @return 结果
     */
    public static byte[] decrypt(String secret, String data) {
        // Empty data or an empty secret returns the same empty array that a failed decryption
        // returns.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secret)) {
            return new byte[0];
        }
        try {
            // The key is the secret's raw bytes, so it must be 16, 24 or 32 bytes long; any other
            // length fails in init and lands in the catch.
            Key key = buildKey(secret);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(Base64.decode(URLDecoder.decode(data, "utf-8").getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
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
            Key key = buildKey(secret);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedData = cipher.doFinal(data.getBytes());
            // A 5-byte input pads to one 16-byte block, which Base64 turns into 24 characters
            // ending in ==, and URL encoding writes each = as %3D.
            return URLEncoder.encode(new String(Base64.encode(encryptedData, Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Key buildKey(String secret) {
        return new SecretKeySpec(secret.getBytes(), KEY_ALGORITHM);
    }
}
