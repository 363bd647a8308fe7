/*
 * Carries the per-source load settings that TwiceSplashAd builds from a slot config to a vendor
 * loader.
 */
package com.drarorix.business.splash;

/**
 * One source of a splash slot, as handed to a loader.
 */
public class SplashLoadAdConfig {
    public String codeId;
    /**
     * Time limit of the load in ms.
     */
    public int requestTime;
    /**
     * How long (ms) this splash stays before the next splash of a twice-splash sequence takes its
     * place; 0 or less: until it ends.
     */
    public long countdown;
    /**
     * CSJ: which part of the splash reacts to clicks.
     */
    public int kpClickArea;
    /**
     * Passed on unchanged from the slot config; loadDefault sets it to 0.
     */
    public int adDownloadType;

    /**
     * Copies its arguments without checks; loadDefault passes 0 for countdown, click area and
     * download type.
     */
    public SplashLoadAdConfig(String codeId, int requestTime, long countdown, int kpClickArea, int adDownloadType) {
        this.codeId = codeId;
        this.requestTime = requestTime;
        this.countdown = countdown;
        this.kpClickArea = kpClickArea;
        this.adDownloadType = adDownloadType;
    }
}
