/*
 * Mirrors Exception's constructors: a message alone, or a message with its underlying cause.
 */
package com.melvetro.video.cache;

/**
 * Failure of the cache proxy (checked; deliberately not an IOException).
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
