/*
 * Reports a form submission as one tracking event that carries fixed api and event names and the
 * submitted JSON as extra_name.
 */
package app.upload;

import analytics.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class UploadTracker {

    public static void reportUploadCommit(String jsonData){
        Map<String, String> map = new HashMap<>();
        map.put("api", "upload");
        map.put("event_name", "commit");
        map.put("extra_name", jsonData);
        EventTracker.track(map);
    }

}
