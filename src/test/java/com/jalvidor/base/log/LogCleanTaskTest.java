/*
 * Builds a log directory holding the live FLog file and four packed logs of chosen sizes and ages,
 * runs one cleaning pass, then checks which files survive. The helper log makes each file an exact
 * size and back-dates it. FLog is started first so its current file exists and can be aged far
 * past any limit.
 */
package com.jalvidor.base.log;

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
import java.io.RandomAccessFile;

/** Old logs are cleaned: anything a week old, and the oldest beyond 10 MB in all; never the current log. */
@RunWith(RobolectricTestRunner.class)
public class LogCleanTaskTest {

    /**
     * Creates or truncates the file in the log directory; setLength fixes its size without writing
     * any content.
     */
    private static File log(String name, long sizeBytes, long ageMs) throws Exception {
        File f = new File(AppConfig.AppPath.logDir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(sizeBytes);
        }
        // Back-dates the modification time by ageMs, which is the age the cleaner judges by.
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    @Test
    public void weekOldAndOverTheCapLogsGoAndTheCurrentOneStays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FLog.f("Clean", "now");
        // FLog writes in the background, so wait until it has opened a file on disk before reading
        // its path.
        Server.waitFor(() -> FLog.getCurrentLogPath() != null && new File(FLog.getCurrentLogPath()).exists());
        File current = new File(FLog.getCurrentLogPath());
        // Thirty days old, so only the current-log rule can keep it.
        current.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        long hour = 3600 * 1000L;
        long mb = 1024 * 1024L;
        File newest = log("base.a.pkg", 3 * mb, hour);
        File second = log("base.b.pkg", 3 * mb, 2 * hour);
        File weekOld = log("base.c.pkg", 10, 8 * 24 * hour);
        // The packed files total 11 MB plus ten bytes; removing the oldest 5 MB leaves 6 MB, under
        // the 10 MB cap, so the two newest stay.
        File oldest = log("base.d.pkg", 5 * mb, 9 * 24 * hour);

        new LogCleanTask("LogClean", 5).run();

        assertTrue(newest.exists());
        assertTrue(second.exists());
        assertFalse("a week old", weekOld.exists());
        assertFalse("past 10 MB in all", oldest.exists());
        assertTrue(current.exists());
        // Removes the two surviving files this test made; the current log is left to FLog.
        newest.delete();
        second.delete();
    }
}
