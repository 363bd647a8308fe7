/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (MobSDK ShareSDK): the
 * result callback of a share. The stand-in platforms call it on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
