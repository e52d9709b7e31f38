package com.jalvidor.base.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvidor.lib.log.FLog;

/**
 * Keeps the current network state, read from the system each time connectivity changes, so other
 * parts can ask for it without a Context.
 */
public class NetworkHandler {

    private static final String TAG = "NetworkHandler";

    private static volatile boolean connected;
    /**
     * One of the ConnectivityManager.TYPE_* values, or -1 while there is no connection.
     */
    private static volatile int networkType = -1;

    /**
     * Reads the active network from the system and stores its state.
     */
    public static void refreshNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        // The type is stored only while connected, so a stale type never outlives the connection.
        networkType = connected ? info.getType() : -1;
        FLog.d(TAG, "network connected=" + connected + " type=" + (info == null ? "none" : info.getTypeName()));
    }

    /**
     * True when the last refresh found a connected Wi-Fi network.
     */
    public static boolean isWifi() {
        return connected && networkType == ConnectivityManager.TYPE_WIFI;
    }
}
