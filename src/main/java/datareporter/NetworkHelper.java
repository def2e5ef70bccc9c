package datareporter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the active network, for the reporter's flush and error reports. */
public final class NetworkHelper {
    private final ConnectivityManager connectivity;

    private NetworkHelper(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkHelper getInstance(Context context) {
        return new NetworkHelper(context);
    }

    public NetworkInfo getActiveNetworkInfo() {
        return connectivity.getActiveNetworkInfo();
    }
}
