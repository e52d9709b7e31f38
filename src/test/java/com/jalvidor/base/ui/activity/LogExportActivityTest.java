/*
 * Writes two hourly log files into the app's log directory, sets the start hour and exports. It
 * then checks for a chooser that wraps a send intent whose stream is a zip of both files. The
 * second test enters a malformed hour and then a future one, and checks the two refusal toasts and
 * that nothing is started.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.DateUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Exporting the hourly log files of a time range as one zip to share. */
@RunWith(RobolectricTestRunner.class)
public class LogExportActivityTest {

    @Test
    public void zipsTheLogsOfTheRangeAndOffersToShareThem() throws IOException {
        // Marks external storage as mounted before any log file is written or the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long now = System.currentTimeMillis();
        String hour = DateUtil2.formatHour(now);
        // The earlier hour is 3,600,000 ms before now, so the range from it to the current hour
        // covers exactly the two files written below.
        String earlier = DateUtil2.formatHour(now - 3600 * 1000);
        new File(AppConfig.AppPath.LOG_DIR).mkdirs();
        for (String h : new String[]{hour, earlier}) {
            // File names follow demo.<hour>.log, with the hour formatted by DateUtil2.formatHour.
            try (FileOutputStream out = new FileOutputStream(AppConfig.AppPath.LOG_DIR + "demo." + h + ".log")) {
                out.write(("log of " + h).getBytes("UTF-8"));
            }
        }
        LogExportActivity activity = Robolectric.buildActivity(LogExportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editStartHour)).setText(earlier);
        activity.findViewById(R.id.start_export).performClick();

        // The export finishes asynchronously, so the test polls with peek, which leaves the intent
        // in place, and only then takes it.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File zip = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The zip name ends with the start and end hours, as in ".<earlier>.<hour>.zip".
        assertTrue(zip.getName(), zip.getName().endsWith("." + earlier + "." + hour + ".zip"));
        try (ZipFile entries = new ZipFile(zip)) {
            // Two entries, one for each log file in the range.
            assertEquals(2, entries.size());
        }
    }

    @Test
    public void aBadOrReversedRangeIsRefused() {
        LogExportActivity activity = Robolectric.buildActivity(LogExportActivity.class).setup().get();
        EditText start = (EditText) activity.findViewById(R.id.editStartHour);
        // Month 13 makes the hour malformed, so the format toast is expected.
        start.setText("2016-13-01_01");
        activity.findViewById(R.id.start_export).performClick();
        assertEquals("请按 2016-01-01_01 的格式输入正确的时间。", ShadowToast.getTextOfLatestToast());

        // A start hour in 2099 lies after the end hour, so the reversed-range toast is shown and
        // no chooser is started.
        start.setText("2099-01-01_01");
        activity.findViewById(R.id.start_export).performClick();
        assertEquals("起始时间不能比终止时间大。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
