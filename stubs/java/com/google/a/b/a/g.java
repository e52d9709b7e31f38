// Stand-in for ZXing Android's inactivity timer, kept under the obfuscated name the app uses
// (com.google.a.b.a.g): it finishes the scanning screen after five minutes without a scan.
// a() marks activity and restarts the countdown, b() pauses it, c() resumes it, d() shuts it down.
package com.google.a.b.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class g {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public g(Activity activity) {
        this.activity = activity;
    }

    /** A scan happened: the countdown starts again. */
    public void a() {
        // ZXing's InactivityTimer also stops counting while the device is charging; this stub
        // counts down whatever the power state.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /** The screen paused: no countdown runs. */
    public void b() {
        handler.removeCallbacks(finishTask);
    }

    /** The screen resumed: the countdown starts again. */
    public void c() {
        a();
    }

    /** The screen is going away. */
    public void d() {
        handler.removeCallbacks(finishTask);
    }
}
