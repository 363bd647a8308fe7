/*
 * Sends ad analytics events through AnalyticsUtils, each as a map of strings stamped with the
 * current epoch milliseconds as happen_time. reportAdEvent takes an event name from the caller,
 * while reportAdLoadFail always uses ad_load_fail and adds the failure name, error code and error
 * message.
 */
package app.core;

import app.util.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {

    public static final String EVENT_AD_LOAD_FAIL = "ad_load_fail";

    public static final String KEY_FAIL_NAME = "fail_name";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_ERR_MSG = "err_msg";
    public static final String KEY_ERR_CODE = "err_code";
    public static final String KEY_HAPPEN_TIME = "happen_time";

    public static void reportAdEvent(String eventName, String adId) {
        final Map<String, String> params = new HashMap<>();
        params.put(KEY_AD_ID, adId);
        params.put(KEY_HAPPEN_TIME, String.valueOf(System.currentTimeMillis()));
        AnalyticsUtils.sendEventWithParams(eventName, params);
    }

    public static void reportAdLoadFail(String failName, int errCode, String errMsg, String adId) {
        final Map<String, String> params = new HashMap<>();
        params.put(KEY_AD_ID, adId);
        // The int code is stored as its decimal text, so -1 becomes "-1", because every value in
        // the map is a String.
        params.put(KEY_ERR_CODE, String.valueOf(errCode));
        params.put(KEY_ERR_MSG, errMsg);
        params.put(KEY_HAPPEN_TIME, String.valueOf(System.currentTimeMillis()));
        params.put(KEY_FAIL_NAME, failName);
        AnalyticsUtils.sendEventWithParams(EVENT_AD_LOAD_FAIL, params);
    }


}
