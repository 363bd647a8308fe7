/*
 * Stand-in for MobPush's com.mob.pushsdk.MobPushReceiver: what MobPush reports to the app (custom
 * messages, notifications arrived and opened, alias and tag results). The MobPush stand-in calls
 * it on the main thread.
 */
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {
    void onCustomMessageReceive(Context context, MobPushCustomMessage message);

    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);

    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);

    void onTagsCallback(Context context, String[] tags, int errorCode, int operation);

    void onAliasCallback(Context context, String alias, int errorCode, int operation);
}
