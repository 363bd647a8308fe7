/*
 * Wraps a runtime BroadcastReceiver for the connectivity-change broadcast and turns each broadcast
 * into one boolean: connected over mobile data or not. One helper holds at most one receiver.
 * Registering again first removes the previous receiver, and a second unregister call returns at
 * once.
 */
package com.melvetro.recipe.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its callback whether the device is on mobile data each time the connection changes. The
 * first report comes right after registering, with the current state.
 */
public class NetChangeHelper {

    public interface INetChangeCallback {
        void onNetChange(boolean mobile);
    }

    private BroadcastReceiver receiver;

    @SuppressWarnings("deprecation")
    public void registerReceiver(Context context, final INetChangeCallback callback) {
        // Removes any earlier receiver first, so the helper only ever drives its latest callback.
        unregisterReceiver(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.onNetChange(isMobile(context));
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
        // Cleared even when unregistering threw, so a later call returns early.
        receiver = null;
    }

    @SuppressWarnings("deprecation")
    private static boolean isMobile(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, when it is not connected, or when it is Wi-Fi or
        // any other non-mobile type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
