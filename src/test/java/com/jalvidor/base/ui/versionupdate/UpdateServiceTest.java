/*
 * Checks the app update download. upgrade gives external storage free space, starts the upgrade as
 * the update dialog does, and finds the start intent. It then builds UpdateService and runs
 * onCreate and onStartCommand by hand. On success the test expects a view intent for an apk file
 * named after url.hashCode() with the served bytes, and a finish toast. On a 404 it expects the
 * listener's onFailed, a failure toast, and no file left behind.
 */
package com.jalvidor.base.ui.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The app update download: the new apk is fetched, kept and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /** The latest start of this service (the app starts others, such as the push service, too). */
    public static Intent startedService(Application app, Class<?> service) {
        // getNextStartedService removes each intent it returns, so this loop drains the queue and
        // keeps the last match; it returns null when the service was never started.
        Intent found = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private static UpdateService upgrade(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers 100000 total, free and available blocks for external storage before the
        // service starts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // As the update dialog starts it (UpdateService.startUpgrade).
        UpdateService.startUpgrade(app, url);
        Intent intent = startedService(app, UpdateService.class);
        // create runs only onCreate, so onStartCommand is called next with the same intent, flags
        // 0 and startId 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    @Test
    public void downloadsTheApkAndOpensTheInstaller() throws Exception {
        // The property is used as a prefix for "downloads/...", so it must end with a slash to
        // give the seeded path.
        String url = System.getProperty("eln.server") + "downloads/eln-2.0.apk";
        Server.seed("GET", "/downloads/eln-2.0.apk", "PK-apk-bytes");
        Application app = RuntimeEnvironment.getApplication();
        upgrade(url);

        // peek leaves the intent queued, and the next line takes it.
        Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name comes from url.hashCode(), so one URL always maps to the same path under
        // apkDir.
        assertEquals(UpdateService.apkDir + url.hashCode() + ".apk", apk.getPath());
        assertEquals("PK-apk-bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(app.getString(R.string.app_name) + app.getString(R.string.download_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFileFailsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("eln.server") + "downloads/missing.apk";
        Server.seed("GET", "/downloads/missing.apk", 404, "{}");
        // A one-element array lets the anonymous listener set the flag that the lambda below
        // reads.
        final boolean[] failed = {false};
        VersionUpdateManager.DownloadListener2 listener = new VersionUpdateManager.DownloadListener2() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        };
        // The listener is added before the download starts, so an early failure is not missed.
        VersionUpdateManager.getInstance().addListener(listener);
        upgrade(url);
        Server.waitFor(() -> failed[0]);
        // Removed so the shared manager instance holds no listener into later tests.
        VersionUpdateManager.getInstance().removeListener(listener);
        assertEquals(app.getString(R.string.app_name) + app.getString(R.string.downloaded_fail), ShadowToast.getTextOfLatestToast());
        // A failed download is expected to leave no apk at the path the URL would map to.
        assertFalse(new File(UpdateService.apkDir + url.hashCode() + ".apk").exists());
    }
}
