/*
 * get looks info up by url, put stores it under a url, and release ends use of the storage.
 */
package com.melvetro.video.cache.sourcestorage;

/**
 * Remembers the SourceInfo of source urls.
 */
public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
