/*
 * Connectivity checks through ConnectivityManager; isOnline only delegates to isConnected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline. The result reflects only
        // the device's network state and makes no request to a server.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Whether the servers can be reached: a connected network.
     */
    public static boolean isOnline(Context context) {
        return isConnected(context);
    }
}
