/*
 * Sends one batch of CollectedData through the native NDDataSdk. The constructor asks for the
 * library to load, and each upload initialises it if needed, turns the batch into JSON with
 * PayloadBuilder and sends it. True means sent or nothing to send. False means not loaded, not
 * initialised or a failed send, each recorded through SessionController as type 3.
 */
package com.nd.tracker.upload;

import com.nd.datasdk.NDDataSdk;
import com.nd.tracker.SessionController;
import com.nd.tracker.log.Logger;
import com.nd.telemetry.CollectedData;
import com.nd.tracker.util.AppUtils;
import com.nd.tracker.util.PayloadBuilder;
import com.nd.tracker.util.ServerConfig;

public final class DefaultUploadChecker implements UploadChecker {

    public DefaultUploadChecker() {
        NDDataSdk.loadLibrary();
    }

    @Override
    public boolean upload(CollectedData pendingData) {
        if (NDDataSdk.isLibraryLoaded()) {
            if (!NDDataSdk.isInitialized()) {
                // Init is retried on each upload until it succeeds. The endpoint is baseUrl, then
                // "v0.1/", the app key and "/action/collect", so AppUtils.loadAppKey must run
                // first or the key part reads "null".
                NDDataSdk.init(ServerConfig.baseUrl + "v0.1/" + AppUtils.getAppKey() + "/action/collect", 8080);
            }
            if (NDDataSdk.isInitialized()) {
                String json = PayloadBuilder.buildPayload(pendingData);
                // PayloadBuilder gives null both for an empty batch and for one it failed to
                // convert, and both count as done here.
                if (json == null) {
                    Logger.debug("No need to upload");
                    return true;
                }
                Logger.debug("Upload" + json);
                boolean result = NDDataSdk.sendBigDataJni(json, true);
                String msg = "Result = " + result + (result ? "" : " " + NDDataSdk.getLastErrorJni());
                Logger.debug(msg);
                if (!result) {
                    SessionController.recordErrorMessage(3, msg);
                }
                return result;
            } else {
                SessionController.recordErrorMessage(3, "Can not init jni, send later");
                Logger.error("Can not init jni, send later");
                return false;
            }
        } else {
            SessionController.recordErrorMessage(3, "Jni load not ready, wait for it");
            Logger.error("Jni load not ready, wait for it");
            return false;
        }
    }
}
