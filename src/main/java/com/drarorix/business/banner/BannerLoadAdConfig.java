/*
 * Per-source settings: the vendor unit id, the request time limit and the download type.
 */
package com.drarorix.business.banner;

/**
 * One source of a banner slot, as handed to a loader.
 */
public class BannerLoadAdConfig {
    public String codeId;
    public int requestTime;
    public int adDownloadType;
}
