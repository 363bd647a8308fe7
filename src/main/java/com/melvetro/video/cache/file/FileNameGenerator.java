/*
 * One method maps a url string to the file name its cached data is stored under.
 */
package com.melvetro.video.cache.file;

/**
 * Name of the cache file of a source url.
 */
public interface FileNameGenerator {

    String generate(String url);
}
