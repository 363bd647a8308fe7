package com.melvetro.video.cache;

import java.io.File;

/**
 * Progress of one url's cache file.
 */
public interface CacheListener {

    /**
     * More of url is cached: cacheLength bytes, percentsAvailable of the source.
     */
    void onCacheAvailable(long cacheLength, String url, int percentsAvailable);

    /**
     * The cache file of url is complete.
     */
    void onCacheComplete(File cacheFile, String url, boolean isCompleted);

    /**
     * A preload of url was skipped because its cache file is already complete.
     */
    void onCacheSkip(String url, long sourceLength);

    /**
     * Loading url stopped (complete, cancelled or failed).
     */
    void onCacheLoadEnd(String url);

    /**
     * The cache file could not be written.
     */
    void onCacheFileError();
}
