/*
 * Stand-in for MobSDK's com.mob.OperationCallback: the result of an operation such as
 * MobSDK.submitPolicyGrantResult. The stand-in calls it on the main thread.
 */
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
