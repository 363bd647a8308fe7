/*
 * Keeps weak references to activities in creation order, fed by application lifecycle callbacks:
 * creation appends one, destruction removes the matching one, and currentActivity returns the
 * newest still reachable. Nothing is tracked until register is called, and unregister leaves
 * existing entries in place.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import java.lang.ref.WeakReference

class ActivityTracker {
    private val activities = mutableListOf<WeakReference<Activity>>()

    private fun trackActivity(activity: Activity) {
        // check throws IllegalStateException off the main thread, which keeps every change to the
        // unsynchronized list on one thread.
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must in Main Thread!" }
        activities.add(WeakReference(activity))
    }

    private fun untrackActivity(activity: Activity) {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must in Main Thread!" }
        activities.removeWeakReference(activity)
    }

    // Removes the first reference that points to exactly this instance.
    private fun <T> MutableList<WeakReference<T>>.removeWeakReference(value: T) {
        // Matching by identity (===) ignores equal but distinct instances, and an unknown activity
        // leaves the list unchanged.
        find { it.get() === value }?.let { remove(it) }
    }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    // Most recently created activity that has not been collected yet.
    fun currentActivity(): Activity? {
        // Walks a reversed copy newest first, so [A, B] with B collected returns A.
        for (reference in activities.reversed()) {
            val activity = reference.get()
            if (activity != null) {
                return activity
            }
        }
        return null
    }

    private val lifecycleCallbacks = object : ActivityLifecycleCallbacksAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            trackActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            untrackActivity(activity)
        }
    }
}
