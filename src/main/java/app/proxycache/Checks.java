/*
 * Static guards for the cache proxy that throw NullPointerException on a null value, either bare
 * or with a message; checkListener applies the message form to proxy listeners.
 */
package app.proxycache;

import com.melvetro.video.cache.ProxyListener;

/**
 * Argument checks of the cache proxy.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkListener(ProxyListener listener) {
        checkNotNull(listener, "ProxyListener can't be null");
    }
}
