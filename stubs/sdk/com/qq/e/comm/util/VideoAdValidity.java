/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.comm.util;

public enum VideoAdValidity {
    /** Loaded and not shown yet. */
    VALID,
    /** Already shown once. */
    SHOWED,
    /** Not loaded (yet). */
    NONE_CACHE
}
