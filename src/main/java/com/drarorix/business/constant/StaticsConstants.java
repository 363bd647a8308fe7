/*
 * Keys and values of the statistics event maps. API picks the kind of event and the other keys
 * fill in its details. BusinessSdk, for example, sends API=use_time, EVENT_NAME=app_use_time and
 * USE_TIME in seconds.
 */
package com.drarorix.business.constant;

/**
 * Field names and values of the SDK's statistics events (sent to api/app/event, see
 * com.drarorix.statics.http.IStaticsService).
 */
public class StaticsConstants {
    /**
     * Field naming the kind of event.
     */
    public static final String API = "api";
    public static final String ACTION_CLICK = "ad_click";
    public static final String ACTION_SHOW = "ad_show";
    /**
     * ACTION_USE_TIME and USE_TIME share the string "use_time": the first is a value of API, the
     * second a key.
     */
    public static final String ACTION_USE_TIME = "use_time";
    /**
     * Field naming the ad slot (ad name) or, for use time, the event.
     */
    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_USE_TIME = "app_use_time";
    /**
     * The vendor's ad unit id of the shown or clicked ad.
     */
    public static final String AD_ID = "ad_id";
    /**
     * Vendor of a clicked ad: "bytedance", "tencent", "kuaishou" or "baidu".
     */
    public static final String AD_FIRM = "ad_firm";
    /**
     * Seconds in the foreground.
     */
    public static final String USE_TIME = "use_time";
}
