/*
 * Brings the store to SDK version "0.6", doing nothing when it is already there.
 */
package com.nd.tracker.util;

import com.nd.tracker.store.LocalStore;

public class StoreRegistry {
    public static void migrate(LocalStore localStore) {
        String version = localStore.getSdkVersion();

        if (!"0.6".equals(version)) {

            // A store with no version is wiped, then treated as version 0.3.
            if (version == null) {
                localStore.clearAll();
                version = "0.3";
            }

            // nothing to migrate from 0.3
            if ("0.3".equals(version)) {
            }

            localStore.setSdkVersion("0.6");
        }
    }
}
