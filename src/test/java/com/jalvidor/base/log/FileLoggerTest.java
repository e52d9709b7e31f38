/*
 * Drives the file log under Robolectric. FLog writes lines to the current log file, and
 * FileLogger.requestLogConfig asks the seeded server whether it wants logs, then uploads the
 * packed files it finds. The tests share the global PreferenceHelper settings and the Server's
 * seeded replies and recorded requests. So the upload test seeds its replies and clears the
 * request record just before the call it checks, and forgetSettings removes the two settings it
 * wrote. The header test only builds the device line with the phone-state permission refused.
 */
package com.jalvidor.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.jalvidor.base.Server;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.log.FLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's file log: lines go to the hour's log file after a device header; when the server
 * asks for logs (log-lock), the packed logs are uploaded and the accepted ones removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    /**
     * Returns the file's text as UTF-8, or an empty string when it cannot be read, so a wait
     * condition polling a file that does not exist yet stays false instead of throwing.
     */
    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The settings live for the whole test run: leave them as they were. */
    @After
    public void forgetSettings() {
        PreferenceHelper.getInstance().remove("key_isOnline").remove("tenantCode").commit();
    }

    @Test
    public void linesReachTheLogFileAndTheServerCanAskForThePackedLogs() throws Exception {
        // Storage is reported mounted before anything is logged, so the logger has a log directory
        // to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FLog.f("Study", "chapter 3 opened");
        FLog.e("Study", "video failed");
        // Lines are written off the test thread, so the test polls until the current path is known
        // and holds the later line; the earlier line must then come after the header's firstUid
        // field.
        Server.waitFor(() -> FLog.getCurrentLogPath() != null && read(new File(FLog.getCurrentLogPath())).contains("video failed"));
        File current = new File(FLog.getCurrentLogPath());
        assertEquals(new File(AppConfig.AppPath.logDir), current.getParentFile());
        String text = read(current);
        assertTrue(text, text.indexOf("|Study|chapter 3 opened") > text.indexOf("firstUid:"));

        // A packed file is placed beside the live log; it is the one expected in the upload, while
        // the current hour's file must not be sent.
        File packed = new File(AppConfig.AppPath.logDir, "base.2024010110.pkg");
        Files.write(packed.toPath(), "zipped".getBytes(StandardCharsets.UTF_8));
        // Online state and tenant code are set first, and a log-lock reply of true asks for the
        // logs; clearing the request record keeps earlier traffic out of the check.
        PreferenceHelper.getInstance().putBoolean("key_isOnline", true).putString("tenantCode", "acme").commit();
        Server.seed("GET", "/api/common/param/log-lock", "{\"data\":true}");
        Server.seed("POST", "/api/logging/upload", "");
        Server.clearRequests();

        new FileLogger().requestLogConfig();
        // The packed file disappears once its upload is accepted, so the wait ends there; the
        // current log must still exist afterwards.
        Server.waitFor(() -> !packed.exists());
        String sent = Server.requests();
        assertTrue(sent, sent.contains("/api/logging/upload") && sent.contains("tenantCode=acme")
                && sent.contains("base.2024010110.pkg") && sent.contains("zipped"));
        assertFalse(sent.contains(current.getName()));
        assertTrue(current.exists());
    }

    @Test
    public void theHeaderIsWrittenWhenTheDeviceIdIsRefused() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With READ_PHONE_STATE refused the header is still built, with none in place of the
        // device id.
        shadowOf(phone).setReadPhoneStatePermission(false);
        String header = new FileLogger().buildDeviceInfo();
        assertTrue(header, header.contains("|none|base|"));
    }
}
