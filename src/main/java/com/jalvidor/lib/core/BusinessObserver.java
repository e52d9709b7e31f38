package com.jalvidor.lib.core;

/**
 * Receives the results a BusinessManager notifies, on the UI thread.
 */
public interface BusinessObserver {

    /**
     * @param isSuccess whether the action succeeded
     * @param action    the action (usually the API path) the result belongs to
     * @param obj       the result data; its type depends on the action
     */
    void onResponse(boolean isSuccess, String action, Object obj);

    /**
     * The ids of the managers this observer is registered with.
     */
    int[] deliveryByManager();
}
