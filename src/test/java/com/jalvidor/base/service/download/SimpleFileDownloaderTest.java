/*
 * Downloads text files from the seeded server into a temporary folder and checks the three
 * results: 0 on success, with the data moved from the temp file to the final name and progress
 * ending at 100; -1 on an HTTP error; and 1 when cancel was called first, with no final file in
 * either failing case.
 */
package com.jalvidor.base.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvidor.base.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The plain file download, fed by the server stand-in (text bodies only). */
@RunWith(RobolectricTestRunner.class)
public class SimpleFileDownloaderTest {

    /**
     * A fresh folder for each test, removed afterwards, so file names do not clash.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void wholeFileArrivesWithItsProgressAndOnlyThenTakesItsName() throws IOException {
        StringBuilder body = new StringBuilder();
        // 1500 lines of 7 to 10 bytes each make 13,890 bytes, enough for more than one progress
        // report.
        for (int i = 0; i < 1500; i++) {
            body.append("line ").append(i).append('\n');
        }
        Server.seed("GET", "/files/notes.txt", body.toString());
        List<Long> progress = new ArrayList<>();
        File temp = new File(dir.getRoot(), "notes.txt.tmp");
        File file = new File(dir.getRoot(), "notes.txt");

        // The listener's third argument is the percent done; the first two are ignored.
        int result = new SimpleFileDownloader((a, b, percent) -> progress.add(percent))
                .download(temp, file, System.getProperty("eln.server") + "files/notes.txt");

        assertEquals(0, result);
        assertEquals(body.toString(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Success renames the temp file, so it no longer exists.
        assertFalse(temp.exists());
        assertEquals(Long.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(progress.size() > 1);
    }

    @Test
    public void missingFileOrCancelledDownloadLeavesNoFile() {
        Server.seed("GET", "/files/gone.txt", 404, "{}");
        File temp = new File(dir.getRoot(), "gone.tmp");
        File file = new File(dir.getRoot(), "gone.txt");
        // A 404 returns -1 and creates no final file.
        assertEquals(-1, new SimpleFileDownloader((a, b, p) -> { }).download(temp, file, System.getProperty("eln.server") + "files/gone.txt"));
        assertFalse(file.exists());

        Server.seed("GET", "/files/kept.txt", "some text");
        SimpleFileDownloader cancelled = new SimpleFileDownloader((a, b, p) -> { });
        // Cancelling before download starts must still stop it.
        cancelled.cancel();
        // A cancelled download returns 1 and leaves no final file, even though the server has the
        // data.
        assertEquals(1, cancelled.download(temp, file, System.getProperty("eln.server") + "files/kept.txt"));
        assertFalse(file.exists());
    }
}
