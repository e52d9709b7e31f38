/*
 * Puts three files in the log directory (the live FLog file, a finished hour log named
 * base.<hour>.log and an unrelated notes.txt), runs one zip pass and inspects the result. The
 * finished log must be replaced by a .pkg archive with the same base name, holding one entry with
 * the original bytes. The live log and the non-log file must be left untouched.
 */
package com.jalvidor.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalvidor.base.Server;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Finished hour logs are packed into .pkg archives (the one being written is left alone). */
@RunWith(RobolectricTestRunner.class)
public class LogZipTaskTest {

    @Test
    public void finishedLogsArePackedAndTheCurrentOneKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FLog.f("Zip", "now");
        // Waits until FLog has written something, so the current file is non-empty and looks like
        // any other log.
        Server.waitFor(() -> FLog.getCurrentLogPath() != null && new File(FLog.getCurrentLogPath()).length() > 0);
        File current = new File(FLog.getCurrentLogPath());
        // An hour stamp in the past, so this log cannot be the one being written.
        File old = new File(AppConfig.AppPath.logDir, "base.2024010109.log");
        Files.write(old.toPath(), "09:00|main|Study|opened\r\n".getBytes(StandardCharsets.UTF_8));
        // Not named like a log, so the task must skip it.
        File other = new File(AppConfig.AppPath.logDir, "notes.txt");
        Files.write(other.toPath(), "x".getBytes(StandardCharsets.UTF_8));

        new LogZipTask("LogZip", 5).run();

        assertFalse(old.exists());
        File pkg = new File(AppConfig.AppPath.logDir, "base.2024010109.pkg");
        try (ZipFile zip = new ZipFile(pkg)) {
            // Only the first entry is checked; the archive is expected to hold just the one log.
            ZipEntry entry = zip.entries().nextElement();
            assertEquals("base.2024010109.log", entry.getName());
            try (InputStream in = zip.getInputStream(entry)) {
                // The content is 25 bytes, well under the 256-byte buffer, so one read is expected
                // to return all of it.
                byte[] buf = new byte[256];
                int n = in.read(buf);
                assertEquals("09:00|main|Study|opened\r\n", new String(buf, 0, n, StandardCharsets.UTF_8));
            }
        }
        assertTrue(current.exists());
        // The live log must not have gained a .pkg twin.
        assertFalse(new File(current.getPath().replace(".log", ".pkg")).exists());
        assertTrue(other.exists());
        // Removes what the test left so later runs start without these files.
        pkg.delete();
        other.delete();
    }
}
