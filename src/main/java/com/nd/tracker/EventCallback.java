/*
 * Declares a callback that receives one event as a JSON string.
 */
package com.nd.tracker;

public interface EventCallback {

    void accept(String eventJson);
}
