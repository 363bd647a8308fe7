/*
 * Checks that CryptoUtil round-trips a JSON body under one 16-character key, and that bad input
 * fails softly instead of throwing: encrypt returns an empty string, and decrypt returns an empty
 * array or null.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * Sixteen characters, a length AES accepts as a key.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptedBodyDecryptsToItsJson() throws Exception {
        JSONObject body = new JSONObject().put("word", "红烧肉").put("page", 2);
        String sent = CryptoUtil.encrypt(KEY, body.toString());
        // Sent URL-encoded Base64: no raw '+', '/' or '=' are left
        assertTrue(sent, sent.matches("[A-Za-z0-9%]+"));
        // decrypt takes the URL-encoded text exactly as sent and returns raw bytes, read as UTF-8
        // here so the Chinese word survives.
        byte[] plain = CryptoUtil.decrypt(KEY, sent);
        JSONObject back = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        assertEquals("红烧肉", back.getString("word"));
        assertEquals(2, back.getInt("page"));
    }

    @Test
    public void invalidKeyOrDataGiveTheEmptyResults() {
        // 13 bytes, as the first commit's placeholder: AES refuses the key
        assertEquals("", CryptoUtil.encrypt("YOUR_HTTP_KEY", "{\"a\":1}"));
        assertArrayEquals(new byte[0], CryptoUtil.decrypt("YOUR_HTTP_KEY", "abc"));
        // Data encrypted with another key does not decrypt
        String other = CryptoUtil.encrypt("fedcba9876543210", "{\"a\":1}");
        assertArrayEquals(new byte[0], CryptoUtil.decrypt(KEY, other));
        // Empty input
        assertEquals("", CryptoUtil.encrypt(KEY, ""));
        // Empty input gives null from decrypt, unlike the empty array from a refused key or
        // foreign data, so callers must handle both.
        assertNull(CryptoUtil.decrypt(KEY, ""));
    }
}
