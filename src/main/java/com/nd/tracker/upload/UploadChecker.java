/*
 * Sends one batch of collected data, returning whether it counts as delivered.
 */
package com.nd.tracker.upload;

import com.nd.telemetry.CollectedData;

public interface UploadChecker {
    boolean upload(CollectedData pendingData);
}
