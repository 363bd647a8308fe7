/*
 * Returns a new, empty, mutable map for every url, so callers may add to it.
 */
package app.proxycache.headers;

import com.melvetro.video.cache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds no headers.
 */
public class DefaultHeaderInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
