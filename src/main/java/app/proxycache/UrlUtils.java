/*
 * Wraps URLEncoder and URLDecoder with UTF-8 so callers need not handle the checked
 * UnsupportedEncodingException.
 */
package app.proxycache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 url encoding of the source urls carried in proxy urls.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String encode(String value) {
        try {
            // Form encoding: a space becomes "+" and "/" becomes "%2F", and decode reverses both.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new RuntimeException("Error encoding url", e);
        }
    }

    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error decoding url", e);
        }
    }
}
