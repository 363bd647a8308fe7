/*
 * Holds one interstitial source, built by InteractionAd.loadAd from a config item and its entity.
 */
package com.drarorix.business.interaction;

/**
 * One source of an interstitial slot, as handed to a loader.
 */
public class InteractionLoadAdConfig {
    /**
     * The item's adId.
     */
    public String codeId;
    /**
     * Time limit in ms; 0 or less means none.
     */
    public int requestTime;
    /**
     * Copied from the slot's entity, so it is the same for every source of a slot.
     */
    public int adDownloadType;

    public InteractionLoadAdConfig(String codeId, int requestTime, int adDownloadType) {
        this.codeId = codeId;
        this.requestTime = requestTime;
        this.adDownloadType = adDownloadType;
    }
}
