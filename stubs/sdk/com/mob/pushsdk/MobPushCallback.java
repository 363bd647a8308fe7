/*
 * Stand-in for MobPush's com.mob.pushsdk.MobPushCallback: an asynchronous answer, such as the
 * registration id. The MobPush stand-in calls it on the main thread.
 */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
