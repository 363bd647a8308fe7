/*
 * Keeps a static map from each activity to its keyed release tasks. The first watch call registers
 * a single lifecycle listener on the application. When an activity is destroyed, that listener
 * removes the activity's map and runs each task once. Nothing here is synchronized, so all calls
 * share the static state without locking.
 */
package com.drarorix.business.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lifecycle.ActivityLifecycleCallbacksAdapter;

/**
 * Runs release work when an activity is destroyed. The loaders keep interstitial and draw ads per
 * activity until their destroy methods run; the starters hand those calls to this watcher.
 */
public class ActivityDestroyWatcher {

    /**
     * Holds each watched activity strongly until its onActivityDestroyed arrives.
     */
    private static final Map<Activity, Map<String, Runnable>> tasks = new HashMap<>();
    private static Callbacks callbacks;

    /**
     * Runs task once when activity is destroyed. A second task under the same key for the same
     * activity is ignored.
     */
    public static void watch(Activity activity, String key, Runnable task) {
        if (activity == null) {
            return;
        }
        // The listener is registered only once, on the application of the first watched activity,
        // and is never unregistered.
        if (callbacks == null) {
            callbacks = new Callbacks();
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        }
        Map<String, Runnable> activityTasks = tasks.get(activity);
        if (activityTasks == null) {
            activityTasks = new HashMap<>();
            tasks.put(activity, activityTasks);
        }
        // Keeps the first task, so repeated loads in one activity register their release work only
        // once.
        if (!activityTasks.containsKey(key)) {
            activityTasks.put(key, task);
        }
    }

    private static class Callbacks extends ActivityLifecycleCallbacksAdapter {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the entry before running means a task runs once even if the destroy event
            // somehow repeats.
            Map<String, Runnable> activityTasks = tasks.remove(activity);
            if (activityTasks != null) {
                // Tasks run in HashMap value order, not in the order they were added.
                List<Runnable> list = new ArrayList<>(activityTasks.values());
                for (Runnable task : list) {
                    task.run();
                }
            }
        }
    }
}
