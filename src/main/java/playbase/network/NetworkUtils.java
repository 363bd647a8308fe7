/*
 * Maps the device's active connection to one of four integer codes. A missing context,
 * connectivity service or permission counts as no network and gives -1; otherwise the platform's
 * connection type picks Wi-Fi, mobile or other.
 */
package playbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state the player's covers react to: negative means no network, 1 Wi-Fi,
 * 7 mobile data, 2 any other connection.
 */
public final class NetworkUtils {

    public static final int NETWORK_NO = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_OTHER = 2;
    public static final int NETWORK_MOBILE = 7;

    private NetworkUtils() {
    }

    /**
     * NetworkInfo, getActiveNetworkInfo and the TYPE_ constants are deprecated platform APIs,
     * hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState(Context context) {
        if (context == null) {
            return NETWORK_NO;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NO;
        }
        NetworkInfo info;
        // getActiveNetworkInfo throws SecurityException when the app lacks the network-state
        // permission; that case counts as no network.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return NETWORK_NO;
        }
        // A network that is still connecting is not connected, so it also gives -1.
        if (info == null || !info.isConnected()) {
            return NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Any type besides Wi-Fi and mobile, such as Ethernet, gives 2.
            default:
                return NETWORK_OTHER;
        }
    }
}
