/*
 * Runs the upload task twice over one packed log: first against a server that answers 500, then
 * with no active network. The file must remain both times. The first run must have sent its name,
 * and the second must send nothing to the upload path.
 */
package com.jalvidor.base.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalvidor.base.Server;
import com.jalvidor.base.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A packed log the server refuses stays for the next try; with no network nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTaskTest {

    @Test
    public void aRefusedUploadKeepsTheFileAndOfflineSendsNothing() throws Exception {
        // The log directory may not exist yet in a fresh run.
        new File(AppConfig.AppPath.logDir).mkdirs();
        File packed = new File(AppConfig.AppPath.logDir, "base.2024020111.pkg");
        Files.write(packed.toPath(), "zipped".getBytes(StandardCharsets.UTF_8));
        Server.seed("POST", "/api/logging/upload", 500, "{}");
        // Clearing the record makes the later contains check see only this run's traffic.
        Server.clearRequests();

        new LogUploadTask("LogUpload", 10).run();
        assertTrue(Server.requests().contains("base.2024020111.pkg"));
        assertTrue(packed.exists());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the task sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The upload path now answers with success, so only the missing network can explain the
        // absent request.
        Server.seed("POST", "/api/logging/upload", "");
        Server.clearRequests();
        new LogUploadTask("LogUpload", 10).run();
        assertFalse(Server.requests().contains("logging/upload"));
        assertTrue(packed.exists());
        packed.delete();
    }
}
