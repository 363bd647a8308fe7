/*
 * Returns header names mapped to values, looked up for each source url.
 */
package com.melvetro.video.cache.headers;

import java.util.Map;

/**
 * Extra request headers for fetching a source url.
 */
public interface HeaderInjector {

    Map<String, String> addHeaders(String url);
}
