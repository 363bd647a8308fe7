/*
 * Fires one event request per call on the RxJava IO scheduler and returns at once, so callers get
 * no result and cannot wait for delivery.
 */
package analytics.event;

import android.util.Log;

import com.drarorix.statics.http.IStaticsService;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiClient;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends one statistics event to the app's server: the map's fields (e.g. api, event_name,
 * extra_name) are posted as they are to api/app/event (IStaticsService.sendEventMap) through the
 * app's API client, in the background. Nothing waits for the answer; a failure is only logged.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    /**
     * The map is copied, so later changes by the caller don't reach the request. Because an error
     * consumer is given, a failed send is only logged and is not raised as an unhandled RxJava
     * error.
     */
    public static void track(Map<String, String> event) {
        ApiClient.getInstance().getService(IStaticsService.class)
                .sendEventMap(new HashMap<>(event))
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> {
                }, error -> Log.w(TAG, "event not sent: " + event.get("event_name"), error));
    }
}
