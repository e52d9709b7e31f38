/*
 * Checks that CrashHandler records a crash, passes it to the previous default handler, and sends
 * it to the collector with the next batch. The test saves the default handler and includeDetail,
 * installs a recording handler, and calls uncaughtException directly. It then logs in a fresh user
 * and looks for the exception type and message in the first batch. Both saved values are restored
 * in finally.
 */
package com.nd.tracker;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A crash is recorded (with its stack trace when detail is wanted) before the previous
 * handler gets it, and goes to the collector with the next batch.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsRecordedPassedOnAndCollected() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // Must be installed before new CrashHandler() so that this recorder is the handler the
        // crash is passed on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        boolean detail = CrashHandler.includeDetail;
        try {
            CrashHandler handler = new CrashHandler();
            // Constructing the handler is expected to make it the process-wide default.
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            CrashHandler.includeDetail = true;
            IllegalStateException crash = new IllegalStateException("player lost its surface");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn.get(0));

            Server.seed("POST", SessionControllerTest.COLLECT, "{}");
            Server.clearRequests();
            // System.nanoTime makes the user id new on each run, so the login starts a new session
            // and sends a batch.
            AnalyticsApi.login("crash" + System.nanoTime());
            Server.waitFor(() -> !SessionControllerTest.batches().isEmpty());
            String batch = SessionControllerTest.batches().get(0);
            assertTrue(batch, batch.contains("\"ex_type\":2") && batch.contains("player lost its surface"));
        } finally {
            // Restoring both globals keeps later tests free of this test's handler and flag.
            CrashHandler.includeDetail = detail;
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
