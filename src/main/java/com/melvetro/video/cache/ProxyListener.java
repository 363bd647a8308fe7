package com.melvetro.video.cache;

/**
 * What the cache proxy asks the app about its playlist, to know which videos to preload.
 */
public interface ProxyListener {

    /**
     * Position of the url in the playlist (-1 if unknown).
     */
    long getIndex(String url);

    /**
     * The url that follows url in the playlist, or null.
     */
    String getNextVideoItem(String url);

    /**
     * How many videos ahead of the playing one may be preloaded.
     */
    int getCountPreload();
}
