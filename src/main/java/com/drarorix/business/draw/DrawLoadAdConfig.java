/*
 * Holds one configured draw source: its code id, time limit and download type, all set at
 * construction.
 */
package com.drarorix.business.draw;

/**
 * One source of a draw slot, as handed to a loader.
 */
public class DrawLoadAdConfig {
    public String codeId;
    public int requestTime;
    public int adDownloadType;

    public DrawLoadAdConfig(String codeId, int requestTime, int adDownloadType) {
        this.codeId = codeId;
        this.requestTime = requestTime;
        this.adDownloadType = adDownloadType;
    }
}
