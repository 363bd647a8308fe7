/*
 * A single public field, null until assigned; nothing here clears it.
 */
package com.drarorix.business.splash.twice;

import com.qq.e.ads.splash.SplashAD;

/**
 * Holds the GDT splash of one load, so its listener can hand it on once it has loaded.
 */
public class TwiceHelper {
    public SplashAD splashAD;
}
