/*
 * Backs LocalStore with the private SharedPreferences file "cloud_atlas", one string key per slot.
 * Every write and removal goes through commit, so it is on disk before the method returns.
 * DeviceUtils also opens this file, but on load it moves its device_id out to "cloud_atlas_const".
 */
package com.nd.tracker.store;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsStore implements LocalStore {

    private final SharedPreferences prefs;
    private static int counter;

    public SharedPrefsStore(Context context) {
        prefs = context.getSharedPreferences("cloud_atlas", Context.MODE_PRIVATE);
    }

    @Override
    public void setSdkVersion(String value) {
        put("sdk_ver", value);
    }

    @Override
    public String getSdkVersion() {
        return get("sdk_ver");
    }

    @Override
    public void clearAll() {
        // Wipes every key in "cloud_atlas", not just the slots above, so anything else kept in
        // this file is lost as well.
        prefs.edit().clear().commit();
    }

    @Override
    public void setCurrent(String value) {
        put("current", value);
    }

    @Override
    public String getCurrent() {
        return get("current");
    }

    @Override
    public void clearCurrent() {
        remove("current");
    }

    @Override
    public void setPending(String value) {
        put("pending", value);
    }

    @Override
    public String getPending() {
        return get("pending");
    }

    @Override
    public void clearPending() {
        remove("pending");
    }

    @Override
    public void setSending(String value) {
        put("sending", value);
    }

    @Override
    public String getSending() {
        return get("sending");
    }

    @Override
    public void clearSending() {
        remove("sending");
    }

    @Override
    public void setCurrentEnv(String value) {
        put("current_env", value);
    }

    @Override
    public String getCurrentEnv() {
        return get("current_env");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Gives null, not an empty string, when the key was never written or has been removed.
     */
    private String get(String key) {
        return prefs.getString(key, null);
    }

    private void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
