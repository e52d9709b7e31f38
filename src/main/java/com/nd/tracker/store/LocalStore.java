/*
 * String slots kept across runs: the SDK version StoreRegistry checks, current, pending and
 * sending data, and the current environment, plus one call that wipes them all.
 */
package com.nd.tracker.store;

public interface LocalStore {
    void setSdkVersion(String value);
    String getSdkVersion();

    void clearAll();

    void setCurrent(String value);
    String getCurrent();
    void clearCurrent();

    void setPending(String value);
    String getPending();
    void clearPending();

    void setSending(String value);
    String getSending();
    void clearSending();

    void setCurrentEnv(String value);
    String getCurrentEnv();
}
