/*
 * Static front for a single IPushClient created lazily on first use. init and listener
 * registration both go to that same instance, so a listener registered before or after init
 * reaches the same client.
 */
package com.drarorix.push;

import android.content.Context;

import com.drarorix.push.api.IPushClient;
import com.drarorix.push.api.IPushMessageListener;
import com.drarorix.push.module.mob.client.MobPushClient;

/**
 * Entry point of the push library. The app's push client is MobPush (MobPushClient); init starts
 * it, and a registered listener gets its callbacks (registration id, messages, notifications
 * arrived and opened).
 */
public final class PushSDK {
    /**
     * Created once by client() and kept for the life of the process.
     */
    private static IPushClient client;

    private PushSDK() {
    }

    public static void init(Context context) {
        // Passes the application context when there is one, so an activity handed in is not what
        // the client receives.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        client().init(appContext);
    }

    public static void registerPushMessageListener(IPushMessageListener listener) {
        client().registerPushMessageListener(listener);
    }

    /**
     * synchronized so that first calls from several threads still share one MobPushClient.
     */
    private static synchronized IPushClient client() {
        if (client == null) {
            client = new MobPushClient();
        }
        return client;
    }
}
