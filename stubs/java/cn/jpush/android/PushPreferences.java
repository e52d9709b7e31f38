// Stand-in for the JPush client's PushPreferences (cn.jpush.android): the client's saved state in
// the app's shared preferences - registration id, the last push server, the reconnect interval
// (seconds, doubled after each failed connection up to a day, reset on login), when other push
// services were last restarted, and whether the user stopped push. init must come first.
package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushPreferences {
    /** First reconnect delay, in seconds. */
    public static final int MIN_RETRY_INTERVAL = 5;
    /** Longest reconnect delay, in seconds: a day. */
    public static final int MAX_RETRY_INTERVAL = 86400;

    private static SharedPreferences prefs;

    private PushPreferences() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("cn.jpush.preferences", Context.MODE_PRIVATE);
        }
    }

    public static String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    public static void setRegistrationId(String id) {
        prefs.edit().putString("registration_id", id).apply();
    }

    public static boolean isRegistered() {
        return !getRegistrationId().isEmpty();
    }

    public static String getServerHost() {
        return prefs.getString("server_host", null);
    }

    public static int getServerPort() {
        return prefs.getInt("server_port", 0);
    }

    public static void setServer(String host, int port) {
        prefs.edit().putString("server_host", host).putInt("server_port", port).apply();
    }

    public static int getRetryInterval() {
        return prefs.getInt("retry_interval", MIN_RETRY_INTERVAL);
    }

    public static void setRetryInterval(int seconds) {
        prefs.edit().putInt("retry_interval", seconds).apply();
    }

    /** Seconds since the epoch, or -1 when never. */
    public static long getLastRestartTime() {
        return prefs.getLong("last_restart_time", -1);
    }

    public static void setLastRestartTime(long seconds) {
        prefs.edit().putLong("last_restart_time", seconds).apply();
    }

    public static boolean isPushStopped() {
        return prefs.getBoolean("push_stopped", false);
    }

    public static void setPushStopped(boolean stopped) {
        prefs.edit().putBoolean("push_stopped", stopped).apply();
    }
}
